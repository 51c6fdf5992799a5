/*
 * Static Box2D factory helpers that build rectangle, circle and polygon bodies and revolute
 * joints, and triangulate polygons by ear clipping. Rectangle and circle sizes are divided by 30
 * to get world units, while polygon methods take vertices as given, so callers scale them first
 * with scaleToWorld. Option carries the collision filter and material values, and passing null
 * uses its defaults. Each shape is disposed once its fixture exists.
 */
package com.zaldevex.timnas.level;

import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;

public class Helper {
    /**
     * Shared scratch rectangle reused by every rectangle call, so these methods are not safe to
     * call from several threads at once.
     */
    private static Rectangle tmpRect = new Rectangle();

    public static RevoluteJoint createRevoluteJoint(World world, Body a, Body b, Vector2 anchorPoint) {
        // Zero limits mean the joint turns freely.
        return createRevoluteJoint(world, a, b, anchorPoint, 0, 0);
    }

    public static RevoluteJoint createRevoluteJoint(World world, Body a, Body b, Vector2 anchorPoint, float lowerDeg, float upperDeg) {
        boolean enableLimit = true;
        // Both limits zero turns the limit off, so a joint locked to exactly zero through this
        // method cannot be requested.
        if (lowerDeg == 0 && upperDeg == 0) {
            enableLimit = false;
        }

        RevoluteJointDef jointDef = new RevoluteJointDef();
        // initialize takes the anchor in world coordinates and records the bodies' current angle
        // difference as the reference angle.
        jointDef.initialize(a, b, anchorPoint);

        jointDef.collideConnected = false;

        if (enableLimit) {
            jointDef.enableLimit = true;
            // Converts degrees to radians with 3.14 as pi: 90 degrees gives 1.57.
            jointDef.upperAngle = upperDeg * 3.14f / 180;
            jointDef.lowerAngle = lowerDeg * 3.14f / 180;

        }

        return (RevoluteJoint) world.createJoint(jointDef);
    }


    public static Body addRectangleBody(World world, Rectangle rectangle, boolean staticBody) {
        return addRectangleBody(world, rectangle, staticBody, null);
    }

    public static Body addRectangleBody(World world, Rectangle rect, boolean staticBody, Option option) {
        if (option == null) {
            option = new Option();
        }

        tmpRect.set(rect);
        // Example: the rectangle (60, 90, 120, 30) becomes (2, 3, 4, 1), so the body centre lands
        // at (4, 3.5).
        tmpRect.x /= 30;
        tmpRect.y /= 30;
        tmpRect.width /= 30;
        tmpRect.height /= 30;

        BodyDef def = new BodyDef();

        if (staticBody) {
            def.type = BodyType.StaticBody;
        } else {
            def.type = BodyType.DynamicBody;
        }

        def.linearDamping = 0;

        FixtureDef fDef = new FixtureDef();
        fDef.filter.categoryBits = (short) option.categoryBits;
        fDef.filter.maskBits = (short) option.maskBits;

        PolygonShape shape = new PolygonShape();
        // setAsBox takes half-extents and centres the box on the body origin, which is why the
        // body is moved to the rectangle's centre below.
        shape.setAsBox(tmpRect.width / 2, tmpRect.height / 2);

        fDef.shape = shape;
        fDef.density = option.density;

        Body body = world.createBody(def);
        body.createFixture(fDef);
        body.setTransform(tmpRect.x + tmpRect.width / 2, tmpRect.y + tmpRect.height / 2, 0);

        // The fixture keeps its own copy of the shape, so the native shape can be freed here.
        shape.dispose();
        return body;
    }

    /**
     * With an angle of zero this falls through to the unrotated overload; otherwise it builds the
     * box from explicit corners and rotates the body by angleRad about their average.
     */
    public static Body addRectangleBody(World world, Rectangle rect, boolean staticBody, Option option, float angleRad) {

        if (angleRad != 0) {
            if (option == null) {
                option = new Option();
            }

            tmpRect.set(rect);
            tmpRect.x /= 30;
            tmpRect.y /= 30;
            tmpRect.width /= 30;
            tmpRect.height /= 30;

            float[] vertices = getVertices(tmpRect, angleRad);

            // Shifting the corners by their average puts the body origin at the rectangle's
            // middle, so setTransform places and rotates the body around that point.
            Vector2 centroid = calculateCentroid(vertices);

            for (int i = 0; i < vertices.length; i += 2) {
                vertices[i] -= centroid.x;
                vertices[i + 1] -= centroid.y;
            }

            BodyDef def = new BodyDef();

            if (staticBody) {
                def.type = BodyType.StaticBody;
            } else {
                def.type = BodyType.DynamicBody;
            }

            def.linearDamping = 0;

            FixtureDef fDef = new FixtureDef();
            fDef.filter.categoryBits = (short) option.categoryBits;
            fDef.filter.maskBits = (short) option.maskBits;

            PolygonShape shape = new PolygonShape();
            shape.set(vertices);

            fDef.shape = shape;
            fDef.density = option.density;

            Body body = world.createBody(def);
            body.createFixture(fDef);
            body.setTransform(centroid.x, centroid.y, angleRad);

            shape.dispose();
            return body;
        }

        return addRectangleBody(world, rect, staticBody, option);
    }

    /**
     * Corners run from (x, y) anticlockwise. The net effect is the unrotated rectangle shifted so
     * its second corner lands where the rotated second corner would be. Example: (0, 0, 2, 2) at
     * 90 degrees moves corner (2, 0) to (2, 2), giving the square (0, 2) to (2, 4), whose average
     * point is (1, 3).
     */
    private static float[] getVertices(Rectangle rect, float angleRad) {

        Vector2[] points = new Vector2[]{
                new Vector2(rect.x, rect.y),
                new Vector2(rect.x + rect.width, rect.y),
                new Vector2(rect.x + rect.width, rect.y + rect.height),
                new Vector2(rect.x, rect.y + rect.height)
        };


        Vector2 dp = new Vector2();
        Vector2 ref = new Vector2(rect.x + rect.width / 2, rect.y + rect.height / 2);

        for (Vector2 p : points) {
            dp.set(p);
            dp.sub(ref);
            dp.rotateRad(angleRad);
            p.set(ref);
            p.add(dp);
        }

        // Each corner except the second is now turned back by the same angle about the rotated
        // second corner.
        ref = points[1];

        for (Vector2 p : points) {
            if (p != ref) {
                dp.set(p);
                dp.sub(ref);
                dp.rotateRad(-angleRad);
                p.set(ref);
                p.add(dp);
            }
        }

        float[] vertices = new float[8];

        for (int i = 0; i < points.length; i++) {
            vertices[i * 2] = points[i].x;
            vertices[(i * 2) + 1] = points[i].y;
        }

        return vertices;
    }

    /**
     * The body starts at the world origin, so the caller must position it.
     */
    public static Body addCircleBody(World world, float r) {
        return addCircleBody(world, r, false, null);
    }

    public static Body addCircleBody(World world, float r, boolean staticBody, Option option) {
        if (option == null) {
            option = new Option();
        }

        BodyDef def = new BodyDef();

        if (staticBody) {
            def.type = BodyType.StaticBody;
        } else {
            def.type = BodyType.DynamicBody;
        }

        def.linearDamping = 0;

        FixtureDef fDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        // The radius is divided by 30, so r 15 gives 0.5.
        shape.setRadius(r / 30);


        fDef.filter.maskBits = (short) option.maskBits;
        fDef.filter.categoryBits = (short) option.categoryBits;
        fDef.shape = shape;
        // Density here is fixed at 1; option.density is not read, though restitution, friction and
        // the filter bits are.
        fDef.density = 1;
        fDef.restitution = option.restitution;
        fDef.friction = option.friction;

        Body body = world.createBody(def);
        body.createFixture(fDef);

        shape.dispose();

        return body;
    }

    public static Array<Body> addPolygonBody(World world, boolean staticBody, Array<Polygon> triangles) {
        return addPolygonBody(world, staticBody, triangles, null);
    }

    /**
     * Creates one separate body per polygon, all sharing one BodyDef. Only restitution, friction
     * and density come from option, so the fixtures keep the default collision filter. Each
     * polygon must fit a Box2D polygon shape: convex, with at most 8 vertices.
     */
    public static Array<Body> addPolygonBody(World world, boolean staticBody, Array<Polygon> triangles, Option option) {
        BodyDef def = new BodyDef();
        if (option == null) {
            option = new Option();
        }

        if (staticBody) {
            def.type = BodyType.StaticBody;
        } else {
            def.type = BodyType.DynamicBody;
        }

        def.linearDamping = 0;

        Array<Body> bodies = new Array<Body>();
        for (Polygon poly : triangles) {
            FixtureDef fDef = new FixtureDef();

            PolygonShape shape = new PolygonShape();
            shape.set(poly.getTransformedVertices());

            fDef.shape = shape;
            fDef.restitution = option.restitution;
            fDef.friction = option.friction;
            fDef.density = option.density;

            Body body = world.createBody(def);
            body.createFixture(fDef);
            shape.dispose();

            bodies.add(body);
        }

        return bodies;
    }


    /**
     * Divides in place the array that getTransformedVertices returns, and returns nothing.
     */
    public static void scaleToWorld(Polygon poly) {
        scaleToWorld(poly.getTransformedVertices());
    }

    public static void scaleToWorld(float[] vertices) {
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] /= 30;
        }
    }

    public static Array<Polygon> getTriangles(Polygon polygon) {
        Array<Polygon> trianglesPoly = new Array<Polygon>();

        EarClippingTriangulator ear = new EarClippingTriangulator();

        float[] vertices = polygon.getTransformedVertices();
        // The result holds indices into the vertex list, three per triangle.
        ShortArray triangleIds = ear.computeTriangles(vertices);
        Vector2[] list = fromArray(vertices);

        int num = triangleIds.size / 3;

        for (int i = 0; i < num; i++) {
            Vector2[] triPoints = new Vector2[3];
            for (int j = 0; j < 3; j++) {
                triPoints[j] = list[triangleIds.get(i * 3 + j)];
            }

            Polygon triangle = new Polygon(toArray(triPoints));

            // Drops slivers with an area of 0.001 or less, measured in whatever units the vertices
            // are in at this point, because they would make degenerate polygon shapes.
            if (Math.abs(triangle.area()) > 0.001f) {
                trianglesPoly.add(triangle);
            }
        }

        return trianglesPoly;
    }

    public static Vector2[] fromArray(float[] vertices) {

        // An odd-length array leaves its last value unused.
        int num = vertices.length / 2;
        Vector2[] result = new Vector2[num];

        for (int i = 0; i < num; i++) {
            result[i] = new Vector2(vertices[i * 2], vertices[i * 2 + 1]);
        }

        return result;
    }

    public static float[] toArray(Vector2[] points) {
        float[] vertices = new float[points.length * 2];

        for (int i = 0; i < points.length; i++) {
            vertices[i * 2] = points[i].x;
            vertices[i * 2 + 1] = points[i].y;
        }

        return vertices;
    }

    public static Vector2 calculateCentroid(float[] vertices) {
        return calculateCentroid(fromArray(vertices));
    }

    /**
     * Averages the vertices rather than taking the area centroid; for a rectangle both give the
     * middle, and an empty array yields NaN from 0 divided by 0.
     */
    public static Vector2 calculateCentroid(Vector2[] points) {

        // first, compute the centroid of the region
        float x = 0.0f;
        float y = 0.0f;
        int pointCount = points.length;
        for (Vector2 point : points) {
            x += point.x;
            y += point.y;
        }

        x /= pointCount;
        y /= pointCount;

        return new Vector2(x, y);
    }

    public static Body createBodyFromTriangles(World world, Array<Polygon> triangles) {
        return createBodyFromTriangles(world, triangles, null);
    }

    /**
     * Builds a single dynamic body with one fixture per triangle. option supplies only the filter
     * bits; restitution is always 0.3 and density always 1. The body starts at the world origin,
     * so triangle vertices act as body-local coordinates.
     */
    public static Body createBodyFromTriangles(World world, Array<Polygon> triangles, Option option) {
        if (option == null) {
            option = new Option();
        }

        BodyDef def = new BodyDef();
        def.type = BodyType.DynamicBody;

        def.linearDamping = 0f;

        Body body = world.createBody(def);

        for (Polygon triangle : triangles) {
            FixtureDef fDef = new FixtureDef();
            fDef.filter.categoryBits = (short) option.categoryBits;
            fDef.filter.maskBits = (short) option.maskBits;

            PolygonShape shape = new PolygonShape();
            shape.set(triangle.getTransformedVertices());

            fDef.shape = shape;
            fDef.restitution = 0.3f;
            fDef.density = 1;
            body.createFixture(fDef);
            shape.dispose();
        }

        return body;
    }

    /**
     * By default the fixture is in category 1 and collides with every category; the casts to short
     * keep only the low 16 bits, so 0xFFFF becomes all bits set.
     */
    public static class Option {
        public int categoryBits = 0x0001;
        public int maskBits = 0xFFFF;
        public float density = 1;
        public float restitution = 0;
        public float friction = 0.2f;
    }
}
