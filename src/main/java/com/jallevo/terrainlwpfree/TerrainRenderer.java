/*
 * Drives an animated, lit view of one TerrainObject for GLSurfaceView and a wallpaper service.
 * Callers change settings through public fields and setters that raise flags, and onDrawFrame
 * consumes each flag on the GL thread before drawing. Each frame turns the mesh about the vertical
 * axis; when the angle leaves 0 to 360 the sweep reverses and zoom steps, and every return to 0
 * builds a new terrain. The camera is kept in the projection matrix, set by gluLookAt after
 * gluPerspective.
 */
package com.jallevo.terrainlwpfree;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

public class TerrainRenderer implements GLSurfaceView.Renderer,
		GLWallpaperService.Renderer {

	// var initialization
	private float zoom = 20.0f;
	private float zstep = 1.0f;
	private float yrot = 0.0f;

	public static int mBGColor = 0xFF224466;
	static int mSurfaceHeight = 480;
	static int mSurfaceWidth = 320;
	/**
	 * ARGB color handed to generateTerrain; static, so every renderer shares it.
	 */
	public static int mTerrainColor = 0xFF448844;

	private float eyeX = 0.0f;
	/**
	 * Camera position; doTouch moves only eyeY, and onDrawFrame reapplies it when mNewViewPoint is
	 * set.
	 */
	private float eyeY = 500.0f;
	private float eyeZ = 500.0f;

	/**
	 * Speed used by setAngleStep at each reversal; zero or less means a random speed.
	 */
	public float mAngStep = 0.8f;
	private float oldX;
	private float oldY;
	/**
	 * Degrees added to yrot each frame; its sign is the sweep direction.
	 */
	public float mStep = 0.8f;
	public float mRough = 0.5f;

	float[] mBGC = { 0.3f, 0.8f, 1.0f, 1.0f };

	public boolean mTranslucentBackground = false;
	public int mMode = 0;

	public int mProjectionXform = 1;
	public boolean mResetMode = false;

	public TerrainObject mTerrainObject = null;

	/**
	 * Stores the size in the static fields that onSurfaceCreated uses for the light position, and
	 * builds the first terrain before any GL context exists, which works because TerrainObject
	 * only fills Java-side buffers.
	 */
	public TerrainRenderer(int width, int height) {
		mSurfaceWidth = width;
		mSurfaceHeight = height;
		initRawObject();
	}

	public void initRawObject() {

		mTerrainObject = new TerrainObject();
		mTerrainObject.setMode(mMode);
		mTerrainObject.generateTerrain(255, mTerrainColor, mRough);
	}

	private boolean mPause = false;

	public void pause(boolean b) {
		mPause = b;
	}

	/**
	 * The position is recorded even when up is false. A call with up false on touch-down keeps
	 * the first drag from jumping. Drag deltas are divided by 3.
	 */
	public void doTouch(boolean up, float x, float y) {
		if (up) {
			yrot += (x - oldX) / 3;
			eyeY += (y - oldY) / 3;
			// eyeY is baked into the projection matrix, so the next frame must rebuild it.
			mNewViewPoint = true;
		}
		oldX = x;
		oldY = y;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		if (!(gl instanceof GL11Ext)) {
			throw new RuntimeException("GL11Ext not supported");
		}

		gl.glClearColor(mBGC[0], mBGC[1], mBGC[2], mBGC[3]);

		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);

		// With GL_COLOR_MATERIAL the vertex colors drive the material, so lit shading comes from
		// the colors built in generateTerrain.
		gl.glEnable(GL10.GL_RESCALE_NORMAL);
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_LIGHT0);
		gl.glEnable(GL10.GL_COLOR_MATERIAL);

		final float[] lightAmbient = { 0.5f, 0.5f, 0.5f, 1.0f };
		final float[] lightDiffuse = { 1.0f, 1.0f, 1.0f, 1.0f };
		final float[] lightSpecular = { 0.1f, 0.1f, 0.1f, 1.0f };

		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbient, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightDiffuse, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, lightSpecular, 0);

		final float[] materialAmbient = { 0.3f, 0.3f, 0.3f, 1.0f };
		final float[] materialDiffuse = { 1.0f, 1.0f, 1.0f, 1.0f };
		final float[] materialSpecular = { 0.1f, 0.1f, 0.1f, 1.0f };

		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT,
				materialAmbient, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE,
				materialDiffuse, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR,
				materialSpecular, 0);

		// With w=1 the light is positional, placed from the surface size at creation: for 320 by
		// 480 it sits at (160, 240, 240).
		float[] position = new float[4];
		position[0] = (float) mSurfaceWidth / 2.0f;
		position[1] = (float) mSurfaceHeight / 2.0f;
		position[2] = (float) mSurfaceHeight / 2.0f;
		position[3] = 1.0f;

		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, position, 0);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Any size change regenerates the terrain on the next frame.
		mResetTerrain = true;

		mSurfaceWidth = width;
		mSurfaceHeight = height;

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// 90 degree vertical field, depth range 1 to 1500; gluLookAt then multiplies the camera
		// into this projection matrix, not the modelview.
		GLU.gluPerspective(gl, 90.0f, (float) width / (float) height, 1.0f,
				1500.0f);
		GLU.gluLookAt(gl, eyeX, eyeY, eyeZ, 0.0f, -250.0f, -500.0f, 0.0f,
				500.0f, 0.0f);
	}

	/**
	 * EGL attribute list asking for a 16-bit depth buffer, ended by EGL_NONE as EGL requires.
	 */
	public int[] getConfigSpec() {
		int[] attr;
		attr = new int[] {
				EGL10.EGL_DEPTH_SIZE,
				16,
				EGL10.EGL_NONE
		};

		return attr;
	}

	private float mAngle = 0.0f;

	public float mAngleX = 0, mAngleY = 0, mAngleZ = 0;
	public float mAngleXStep = 0, mAngleYStep = 0, mAngleZStep = 0;
	float mCX = 0, mCY = 0, mCZ = 0;
	float mDMAX = 1;

	float mEyeX = 0.0f;
	float mEyeY = 0.0f;
	float mEyeZ = 0f;

	private boolean mNewViewPoint = false;

	private boolean mResetBG = true;
	public boolean mResetTerrain = false;

	@Override
	public void onDrawFrame(GL10 gl) {
		// While paused nothing is drawn and no flag is consumed, so pending changes apply on
		// resume.
		if (mPause)
			return;

		if (mResetBG) {
			gl.glClearColor(mBGC[0], mBGC[1], mBGC[2], mBGC[3]);
			mResetBG = false;
		}

		if (mResetMode) {
			mTerrainObject.setMode(mMode);
			mResetMode = false;
		}

		if (mResetTerrain) {
			mTerrainObject.generateTerrain(255, mTerrainColor, mRough);
			mResetTerrain = false;
		}

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		gl.glMatrixMode(GL10.GL_MODELVIEW);

		gl.glPushMatrix();

		gl.glLoadIdentity(); // Reset The Current Modelview Matrix
		// GL applies these in reverse: the mesh shifts by -32 so the 0 to 63 grid is centred, then
		// x and z stretch by zoom, then it turns about y; height is unscaled.
		gl.glRotatef(yrot, 0.0f, 1.0f, 0.0f);
		gl.glScalef(zoom, 1.0f, zoom);
		gl.glTranslatef(-(mTerrainObject.mTerrainW / 2), 0.0f,
				-(mTerrainObject.mTerrainH / 2));
		mTerrainObject.draw(gl);

		gl.glPopMatrix();

		gl.glMatrixMode(GL10.GL_PROJECTION);

		gl.glPushMatrix();

		gl.glLoadIdentity();

		gl.glOrthof(0, mSurfaceWidth, mSurfaceHeight, 0, -1, 1);

		gl.glPopMatrix();

		// From yrot 0 with mStep 0.8, about the 451st frame reaches 360.8, clamps to 360 and the
		// step turns to -0.8; dropping below 0 clamps to 0 and regenerates, so each full
		// back-and-forth sweep shows a new terrain.
		yrot += mStep;

		if (yrot > 360.0f || yrot < 0.0f) {
			yrot = (yrot < 0.0f ? 0.0f : (yrot > 360.0f ? 360.0f : yrot));
			setAngleStep();
			zoom = zoom + zstep;
			// From zoom 20 with zstep 1, five reversals reach 25 and flip zstep; it then walks
			// down until it passes below 16.
			if (zoom > 24.0f || zoom < 16.0f) {
				zstep = -zstep;
			}
			mNewViewPoint = true;
			if (yrot <= 0.0f)
				mResetTerrain = true;
		}
		// Rebuilt after a touch or reversal, since the camera lives in the projection matrix.
		if (mNewViewPoint) {
			gl.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			GLU.gluPerspective(gl, 90.0f, (float) mSurfaceWidth
					/ (float) mSurfaceHeight, 1.0f, 1500.0f);
			GLU.gluLookAt(gl, eyeX, eyeY, eyeZ, 0.0f, -250.0f, -500.0f, 0.0f,
					500.0f, 0.0f);
			mNewViewPoint = false;
		}
	}

	/**
	 * Same ARGB-to-float conversion as TerrainObject.setTerrainColor; the flag defers glClearColor
	 * to the GL thread.
	 */
	public void setBGC(int color) {
		mBGC[0] = ((float) ((color >> 16) & 0xFF)) / 255.0f;
		mBGC[1] = ((float) ((color >> 8) & 0xFF)) / 255.0f;
		mBGC[2] = ((float) (color & 0xFF)) / 255.0f;
		mBGC[3] = 1.0f;

		mResetBG = true;
	}

	/**
	 * New step has the opposite sign of mStep (a zero step turns positive), with magnitude
	 * mAngStep when positive, else random in [0.1, 2.0); mStep 0.8 with mAngStep 0.8 gives -0.8.
	 */
	public void setAngleStep() {
		// angle: left-->right
		int f = mStep > 0.0f ? -1 : 1;
		// set Rotate step
		mStep = f
				* (float) (mAngStep > 0.0f ? mAngStep
						: (0.1 + 1.9 * Math.random()));
	}

	public void release() {
		mTerrainObject = null;
	}
}
