// Device stand-in written for this project for androidx.camera (CameraX is not served here): only what
// the app calls. There is no camera: once a bound Preview asks for a surface, the view shows one solid
// placeholder colour where the frames would be.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return () -> post(() -> setBackgroundColor(Color.DKGRAY));
    }
}
