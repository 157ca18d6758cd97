/*
 * Each Renderer callback copies the volatile connection into a local before its null check, so one
 * callback uses a single connection throughout even if setConnection runs meanwhile. Sprite
 * textures are uploaded on first draw and reused until the GL context is replaced.
 */
package render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import app.device.VirtualMouse;
import velvolix.co.jp.rdp.RdpConnection;

/**
 * Renderer of the remote desktop view (GL thread). The connection draws the desktop; the virtual
 * mouse sprite of its current state is drawn on top, and while the mouse is dragged each frame
 * posts 20 to the activity's handler, which pans the view when the mouse reaches an edge. Without
 * a connection nothing is drawn.
 */
public final class RdpRenderer implements GLSurfaceView.Renderer {
    private final Handler handler;
    private final VirtualMouse vMouse;
    private volatile RdpConnection connection = null;
    /**
     * Keyed by Bitmap identity; VirtualMouse returns one cached instance per sprite, so each
     * sprite is uploaded once per GL context.
     */
    private final Map<Bitmap, Integer> textures = new HashMap<>();
    /**
     * Needed to turn the sprite's top-left y in view pixels into GL window coordinates.
     */
    private int surfaceHeight = 0;

    public RdpRenderer(Handler handler, Resources resources, VirtualMouse vMouse) {
        this.handler = handler;
        this.vMouse = vMouse;
    }

    /** null stops drawing; the caller frees the connection afterwards. */
    public void setConnection(RdpConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface has a new GL context, so textures are loaded again.
        textures.clear();
        RdpConnection conn = connection;
        if (conn != null) {
            conn.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceHeight = height;
        RdpConnection conn = connection;
        if (conn != null) {
            conn.onSurfaceChanged(width, height);
            // The new surface size also goes to the connection as the device resolution.
            conn.setDeviceResolution(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        RdpConnection conn = connection;
        if (conn == null) {
            // With no connection, nothing is drawn and the mouse is not marked ready.
            return;
        }
        conn.render();
        if (vMouse.isVisible()) {
            drawVMouse(gl);
            // Never cleared here, so isReady stays true after the first frame that draws the
            // sprite.
            vMouse.setReady(true);
            if (vMouse.isActive()) {
                // Posted once per frame while dragging, and never while the mouse is hidden.
                handler.sendEmptyMessage(20);
            }
        }
    }

    private void drawVMouse(GL10 gl) {
        Bitmap sprite = vMouse.getSprite();
        Integer texture = textures.get(sprite);
        if (texture == null) {
            int[] ids = new int[1];
            gl.glGenTextures(1, ids, 0);
            texture = ids[0];
            textures.put(sprite, texture);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
            // Without this, the default minification filter expects mipmaps that are never
            // uploaded, and the texture would not sample.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            ByteBuffer pixels = ByteBuffer.allocateDirect(sprite.getByteCount());
            sprite.copyPixelsToBuffer(pixels);
            // copyPixelsToBuffer leaves the position at the end, so rewinding lets glTexImage2D
            // read from the first pixel.
            pixels.position(0);
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, sprite.getWidth(), sprite.getHeight(), 0,
                    GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
            // The whole sprite, rows from the top down.
            ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                    new int[] {0, sprite.getHeight(), sprite.getWidth(), -sprite.getHeight()}, 0);
        }
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // ONE with ONE_MINUS_SRC_ALPHA fits colours already multiplied by alpha, as Android
        // bitmaps are by default.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        PointF p = vMouse.getPosition();
        // Example: on a 1080-pixel-high surface, a 48-pixel sprite at y = 200 starts at window y =
        // 1080 - 200 - 48 = 832.
        RectF size = vMouse.getBounds();
        // Window coordinates start at the bottom left.
        ((GL11Ext) gl).glDrawTexfOES(p.x, surfaceHeight - p.y - size.height(), 0, size.width(), size.height());
    }
}
