// Device stand-in written for this project for androidx.camera (CameraX is not served here): only what
// the app calls. A use case (Preview, ImageCapture) knows whether it is bound to the (stand-in) camera.
package androidx.camera.core;

public abstract class UseCase {

    private boolean vinculado;

    /** Called by ProcessCameraProvider when it binds or unbinds this use case. */
    public void setVinculado(boolean vinculado) {
        this.vinculado = vinculado;
    }

    public boolean isVinculado() {
        return vinculado;
    }
}
