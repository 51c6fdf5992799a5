/*
 * Builds text actors: a label in one font and colour, and a read-only text area that wraps its
 * text (new lines included) inside the given size. The text area takes no touches, so buttons
 * under it stay usable.
 */
package com.melvevio.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class Util {
	
	public static Label createLabel(String text,BitmapFont font,Color color){
		return new Label(text, new Label.LabelStyle(font, color));
	}
	
	public static TextArea createTextArea(int width,int height,String text,BitmapFont font,Color color){
		TextField.TextFieldStyle style = new TextField.TextFieldStyle();
		style.font = font;
		style.fontColor = color;
		
		TextArea area = new TextArea(text, style);
		area.setDisabled(true);
		area.setTouchable(Touchable.disabled);
		area.setSize(width, height);
		return area;
	}
}
