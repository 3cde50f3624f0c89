// Device stand-in written for this project for androidx.camera (CameraX is not served here): only what
// the app calls. Once bound, the preview asks its surface provider (a PreviewView) to show frames.
package androidx.camera.core;

public final class Preview extends UseCase {

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (surfaceProvider != null && isVinculado()) {
            surfaceProvider.onSurfaceRequested();
        }
    }

    @Override
    public void setVinculado(boolean vinculado) {
        super.setVinculado(vinculado);
        if (vinculado && surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested();
        }
    }

    /** Where the preview's frames go. */
    public interface SurfaceProvider {
        void onSurfaceRequested();
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
