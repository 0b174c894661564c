package com.jallevo.terrainlwpfree;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper service whose engines draw with OpenGL ES. Each engine keeps a GLSurfaceView that is
 * never shown: its holder is the engine's surface holder, so the framework's render thread
 * follows the wallpaper's own surface.
 */
public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer extends GLSurfaceView.Renderer {
	}

	public class GLEngine extends Engine {
		private WallpaperGLSurfaceView mGLSurfaceView;

		public void setRenderer(Renderer renderer) {
			mGLSurfaceView = new WallpaperGLSurfaceView();
			mGLSurfaceView.setRenderer(renderer);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Ends the render thread.
			mGLSurfaceView.onDetachedFromWindow();
		}

		class WallpaperGLSurfaceView extends GLSurfaceView {
			WallpaperGLSurfaceView() {
				// GLSurfaceView registers itself on getHolder(), so it gets the engine's surface
				// callbacks.
				super(GLWallpaperService.this);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			// Overridden so that the engine, in this package, may call it.
			@Override
			protected void onDetachedFromWindow() {
				super.onDetachedFromWindow();
			}
		}
	}
}
