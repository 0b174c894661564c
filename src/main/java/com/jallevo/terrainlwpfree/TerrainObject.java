/*
 * Builds and draws a 64 by 64 heightfield mesh with OpenGL ES 1.0 client-side arrays.
 * generateTerrain samples altitudes from a FractalTerrain and fills the vertex, color,
 * triangle-index and normal arrays. It copies each array into a direct native-order buffer through
 * the set methods, and draw only reads those buffers. setTriangleIndices also derives the
 * wireframe edge list, so the two index buffers stay in step. The field initializers describe a
 * small six-vertex solid, but no buffer is built from them unless a set method is called.
 */
package com.jallevo.terrainlwpfree;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class TerrainObject {
	public int mTerrainW = 64;
	public int mTerrainH = 64;
	public float mRough = 0;
	float[] mTerrainColor = { 0.8f, 0.8f, 1.0f, 1.0f };

	private int mTriangleCount = 0;

	private FloatBuffer mVerticesBuffer = null;
	private FloatBuffer mNormalsBuffer = null;
	private FloatBuffer mColorBuffer = null;

	private ShortBuffer mTriangleIndicesBuffer = null;
	/**
	 * Stays -1 until a setter runs; the setters store 0 when handed null, and draw skips any index
	 * buffer that is null.
	 */
	private int mNumOfTriangleIndices = -1;

	private ShortBuffer mTriangleBorderIndicesBuffer = null;
	private int mNumOfTriangleBorderIndices = -1;

	private ShortBuffer mLineIndicesBuffer = null;
	private int mNumOfLineIndices = -1;

	private float[] mRGBA = { 1.0f, 1.0f, 1.0f, 1.0f };

	float[] mNormals = null;
	short[] mTriangleIndices = { 4, 0, 1, 4, 1, 2, 4, 2, 3, 4, 3, 0, 0, 5, 1,
			1, 5, 2, 2, 5, 3, 3, 5, 0 };

	/**
	 * Each triangle of mTriangleIndices written as three line segments, in the order
	 * setTriangleIndices produces: 4,0,1 becomes 4,0 then 0,1 then 1,4.
	 */
	short[] mTriangleBorderIndices = { 4, 0, 0, 1, 1, 4, 4, 1, 1, 2, 2, 4, 4,
			2, 2, 3, 3, 4, 4, 3, 3, 0, 0, 4, 0, 5, 5, 1, 1, 0, 1, 5, 5, 2, 2, 1,
			2, 5, 5, 3, 3, 2, 3, 5, 5, 0, 0, 3 };

	float one = 1.0f;
	// var initialization
	float[] mVertices = { -one, 0.0f, one, one, 0.0f, one, one, 0.0f, -one,
			-one, 0.0f, -one, 0.0f, one * 2.0f, 0.0f, 0.0f, -one * 2.0f, 0.0f };

	float[] mTriangleColors = { 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f,
			1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f,
			1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f };

	short[] mLineIndices = null;

	float[] mWireframeC = { 0.0f, 0.0f, 0.0f, 1.0f };

	public int mMode = 0;
	/**
	 * Any other mMode value draws only the line-index buffer.
	 */
	final int MODE_SOLID = 0;
	final int MODE_WIREFRAME = 1;

	public void setMode(int mode) {
		mMode = mode;
	}

	public void draw(GL10 gl) {
		// Counter-clockwise winding is the front and back faces are culled; generateTerrain's
		// triangles are counter-clockwise seen from above, since their cross-product normal points
		// up.
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		// Three tightly packed floats per vertex; the same vertex buffer serves the triangles and
		// both line lists.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVerticesBuffer);

		gl.glCullFace(GL10.GL_BACK);

		if (MODE_SOLID == mMode) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

			// Colors and normals are per vertex and indexed alongside the positions, so each array
			// needs one entry per vertex.
			if (null != mColorBuffer)
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);

			if (mNormalsBuffer != null) {
				gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
				gl.glNormalPointer(GL10.GL_FLOAT, 0, mNormalsBuffer);
			}

			if (null != mTriangleIndicesBuffer)
				gl.glDrawElements(GL10.GL_TRIANGLES, mNumOfTriangleIndices,
						GL10.GL_UNSIGNED_SHORT, mTriangleIndicesBuffer);
		}

		// Wireframe draws the edge list in one flat color through glColor4f, because the color
		// array is not enabled in this mode.
		if (null != mTriangleBorderIndicesBuffer && MODE_WIREFRAME == mMode) {
			gl.glColor4f(mTerrainColor[0], mTerrainColor[1], mTerrainColor[2],
					mTerrainColor[3]);
			gl.glDrawElements(GL10.GL_LINES, mNumOfTriangleBorderIndices,
					GL10.GL_UNSIGNED_SHORT, mTriangleBorderIndicesBuffer);
		}

		// Extra line indices are drawn in every mode once set.
		if (null != mLineIndicesBuffer)
			gl.glDrawElements(GL10.GL_LINES, mNumOfLineIndices,
					GL10.GL_UNSIGNED_SHORT, mLineIndicesBuffer);

		// All three client states are turned off, so arrays enabled here do not leak into later
		// draws.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

		gl.glDisable(GL10.GL_CULL_FACE);
	}

	/**
	 * Uploads the triangle list and derives its edge list; the length must be a multiple of three
	 * or the loop below reads past the end. Null clears only the triangle buffer and keeps the
	 * previous edge buffer.
	 */
	protected void setTriangleIndices(short[] indices) {
		if (null == indices) {
			mNumOfTriangleIndices = 0;
			mTriangleIndicesBuffer = null;
			return;
		}
		// Two bytes per short index in a direct buffer of native byte order, the layout GL reads
		// client arrays in.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());

		mTriangleIndicesBuffer = byteBuffer.asShortBuffer();
		// put leaves the position at the end, so it is rewound to 0 for GL to read from the first
		// index.
		mTriangleIndicesBuffer.put(indices);
		((Buffer) mTriangleIndicesBuffer).position(0);

		mNumOfTriangleIndices = indices.length;

		// each triangle becomes three line segments for the wireframe
		int j = 0;
		// Every triangle yields three segments, six indices, hence twice the input length.
		short[] borderIndices = new short[indices.length * 2];
		for (int i = 0; i < indices.length;) {
			// For triangle p,q,r this writes p,q,q,r,r,p; the first vertex goes to slots 0 and 5
			// to close the loop, e.g. 4,0,1 gives 4,0,0,1,1,4.
			borderIndices[j + 0] = indices[i];
			borderIndices[j + 5] = indices[i++];
			borderIndices[j + 1] = indices[i];
			borderIndices[j + 2] = indices[i++];
			borderIndices[j + 3] = indices[i];
			borderIndices[j + 4] = indices[i++];
			j += 6;
		}
		setTriangleBorderIndices(borderIndices);
	}

	protected void setTriangleBorderIndices(short[] indices) {
		if (null == indices) {
			mNumOfTriangleBorderIndices = 0;
			mTriangleBorderIndicesBuffer = null;
			return;
		}
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());

		mTriangleBorderIndicesBuffer = byteBuffer.asShortBuffer();
		mTriangleBorderIndicesBuffer.put(indices);
		((Buffer) mTriangleBorderIndicesBuffer).position(0);

		mNumOfTriangleBorderIndices = indices.length;
	}

	/**
	 * Unlike the other setters, null leaves the previous vertex buffer in place.
	 */
	protected void setVertices(float[] vertices) {
		if (null == vertices)
			return;

		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		mVerticesBuffer = vbb.asFloatBuffer();
		mVerticesBuffer.put(vertices);
		((Buffer) mVerticesBuffer).position(0);
	}

	protected void setNormals(float[] normals) {
		if (null == normals) {
			mNormalsBuffer = null;
			return;
		}
		// 32 bits over 8 gives four bytes per float.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(normals.length * 32
				/ 8);
		byteBuffer.order(ByteOrder.nativeOrder());
		mNormalsBuffer = byteBuffer.asFloatBuffer();
		mNormalsBuffer.put(normals);
		((Buffer) mNormalsBuffer).position(0);
	}

	protected void setLineIndices(short[] indices) {
		if (null == indices) {
			mNumOfLineIndices = 0;
			mLineIndicesBuffer = null;
			return;
		}
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());

		mLineIndicesBuffer = byteBuffer.asShortBuffer();
		mLineIndicesBuffer.put(indices);
		((Buffer) mLineIndicesBuffer).position(0);

		mNumOfLineIndices = indices.length;
	}

	protected void setTriangleColors(float[] colors) {
		if (colors == null) {
			mColorBuffer = null;
			return;
		}
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(colors.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		mColorBuffer = byteBuffer.asFloatBuffer();
		mColorBuffer.put(colors);
		((Buffer) mColorBuffer).position(0);
	}

	protected void setWireframeColor(float r, float g, float b, float a) {
		mRGBA[0] = r;
		mRGBA[1] = g;
		mRGBA[2] = b;
		mRGBA[3] = a;
	}

	/**
	 * Takes an ARGB int and keeps only the RGB bytes, forcing alpha to 1; 0xFF448844 gives 68/255,
	 * 136/255, 68/255, about 0.27, 0.53, 0.27.
	 */
	public void setTerrainColor(int color) {
		mTerrainColor[0] = ((float)((color >> 16) & 0xFF)) / 255.0f;
		mTerrainColor[1] = ((float)((color >> 8) & 0xFF)) / 255.0f;
		mTerrainColor[2] = ((float)(color & 0xFF)) / 255.0f;
		mTerrainColor[3] = 1.0f;
	}

	/**
	 * MAX scales altitude into vertex height, color tints the mesh and rough goes to the fractal.
	 * The public mTerrainW and mTerrainH are reset to 64 here, so outside changes to them do not
	 * last.
	 */
	public void generateTerrain(int MAX, int color, float rough) {
		setTerrainColor(color);
		// A rough of zero or less picks a random value in [0.4, 1.0).
		if (rough <= 0.0f)
			rough = (float) (0.4 + 0.6 * Math.random());
		mRough = rough;

		mTerrainW = 64;
		mTerrainH = 64;

		Terrain terrain = new FractalTerrain(6, rough);

		int vc = mTerrainW * mTerrainH;
		mVertices = null;
		mVertices = new float[vc * 3];
		mTriangleColors = null;
		mTriangleColors = new float[vc * 4];

		int vi = 0;
		int vci = 0;
		double x, y, z;
		// Grid point (w,h) becomes vertex number h*64+w at x=w, z=h, with altitude sampled at
		// (w/64, h/64), so sample coordinates run from 0 to 63/64.
		for (int h = 0; h < mTerrainH; h++) {
			for (int w = 0; w < mTerrainW; w++) {
				x = w * 1.0 / mTerrainW;
				z = h * 1.0 / mTerrainH;
				y = terrain.getAltitude(x, z);
				
				//ver index
				mVertices[vi + 0] = w;
				// Height is MAX times altitude, and each color channel is the terrain color scaled
				// by the same altitude, so shade follows height.
				mVertices[vi + 1] = (float) (MAX * y);
				mVertices[vi + 2] = h;
				
				//color index
				mTriangleColors[vci + 0] = (float) (mTerrainColor[0] * y);
				mTriangleColors[vci + 1] = (float) (mTerrainColor[1] * y);
				mTriangleColors[vci + 2] = (float) (mTerrainColor[2] * y);
				mTriangleColors[vci + 3] = 1.0f;
				vi += 3;
				vci += 4;
			}
		}
		setVertices(mVertices);
		setTriangleColors(mTriangleColors);

		// Each of the 63 by 63 cells splits into two triangles: 7938 triangles and 23814 indices.
		// Vertex numbers peak at 4095, which fits in a short.
		mTriangleCount = (mTerrainH - 1) * (mTerrainW - 1) * 2;
		mTriangleIndices = null;
		mTriangleIndices = new short[mTriangleCount * 3];

		int idx = 0;
		for (int h = 0; h < mTerrainH - 1; h++) {
			for (int w = 0; w < mTerrainW - 1; w++) {
				// Cell corners a and d lie on row h, b and c on row h+1; for w=2, h=1: a=66,
				// b=130, c=131, d=67, giving triangles 66,130,131 and 66,131,67.
				short a = (short) (h * mTerrainW + w);
				short b = (short) ((h + 1) * mTerrainW + w);
				short c = (short) ((h + 1) * mTerrainW + w + 1);
				short d = (short) (h * mTerrainW + w + 1);
				mTriangleIndices[idx + 0] = a;
				mTriangleIndices[idx + 1] = b;
				mTriangleIndices[idx + 2] = c;

				mTriangleIndices[idx + 3] = a;
				mTriangleIndices[idx + 4] = c;
				mTriangleIndices[idx + 5] = d;

				idx += 6;
			}
		}

		setTriangleIndices(mTriangleIndices);

		// Indexed by vertex number, three floats per vertex, matching the vertex buffer layout.
		mNormals = new float[mTriangleCount * 3 * 3];
		float a0, a1, a2, b0, b1, b2, c0, c1, c2;
		for (int f = 0; f < mTriangleCount; f++) {
			//ver index
			a0 = mVertices[mTriangleIndices[f * 3 + 0] * 3 + 0];
			a1 = mVertices[mTriangleIndices[f * 3 + 0] * 3 + 1];
			a2 = mVertices[mTriangleIndices[f * 3 + 0] * 3 + 2];
			b0 = mVertices[mTriangleIndices[f * 3 + 1] * 3 + 0];
			b1 = mVertices[mTriangleIndices[f * 3 + 1] * 3 + 1];
			b2 = mVertices[mTriangleIndices[f * 3 + 1] * 3 + 2];
			c0 = mVertices[mTriangleIndices[f * 3 + 2] * 3 + 0];
			c1 = mVertices[mTriangleIndices[f * 3 + 2] * 3 + 1];
			c2 = mVertices[mTriangleIndices[f * 3 + 2] * 3 + 2];
			// v and w are the edges from the first corner; flat case a=(0,0,0), b=(0,0,1),
			// c=(1,0,1) gives v=(0,0,1), w=(1,0,1) and normal (0,1,0), pointing up.
			float vx = b0 - a0;
			float vy = b1 - a1;
			float vz = b2 - a2;
			float wx = c0 - a0;
			float wy = c1 - a1;
			float wz = c2 - a2;
			// face normal: cross product of the two edges, normalized
			float nx = vy * wz - vz * wy;
			float ny = -(wz * vx - vz * wx);
			float nz = vx * wy - vy * wx;
			float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
			nx = nx / len;
			ny = ny / len;
			nz = nz / len;
			// A vertex shared by several triangles keeps the normal of the last triangle written,
			// so shading is per face rather than averaged.
			for (int i = 0; i < 3; i++) {
				mNormals[mTriangleIndices[f * 3 + i] * 3 + 0] = nx;
				mNormals[mTriangleIndices[f * 3 + i] * 3 + 1] = ny;
				mNormals[mTriangleIndices[f * 3 + i] * 3 + 2] = nz;
			}
		}
		setNormals(mNormals);
	}
}
