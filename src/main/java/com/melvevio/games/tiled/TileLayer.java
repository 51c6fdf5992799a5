/*
 * An actor that draws the chosen tile layers of a TiledMap in its place among the stage's actors,
 * through the screen's camera and batch.
 */
package com.melvevio.games.tiled;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.IntArray;

/**
 * Layers are drawn in the order their indexes were added, and a repeated index draws that layer
 * twice. Each index must name a TiledMapTileLayer, or the cast in draw fails.
 */
public class TileLayer extends Actor {
	private final OrthographicCamera camera;
	private final TiledMap map;
	private final OrthogonalTiledMapRenderer renderer;
	private final IntArray layerIds = new IntArray();
	
	public TileLayer(OrthographicCamera camera,TiledMap map,int layerId,Batch batch){
		this.camera = camera;
		this.map = map;
		// The renderer shares the screen's batch, which the stage has already begun. Tiles
		// therefore land between the actors drawn before and after this one.
		renderer = new OrthogonalTiledMapRenderer(map, batch);
		addLayerId(layerId);
	}
	
	public void addLayerId(int layerId){
		layerIds.add(layerId);
	}
	
	@Override
	public void draw(Batch batch,float parentAlpha){
		// renderTileLayer tints tiles with the batch colour, so this actor's colour and the
		// parent's alpha also fade the tiles.
		batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
		renderer.setView(camera);
		
		for (int i = 0; i < layerIds.size; i++){
			renderer.renderTileLayer((TiledMapTileLayer) map.getLayers().get(layerIds.get(i)));
		}
	}
}
