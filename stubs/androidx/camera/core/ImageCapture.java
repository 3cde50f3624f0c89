// Device stand-in written for this project for androidx.camera (CameraX is not served here): only what
// the app calls. There is no camera: taking a picture writes a small placeholder JPEG (one solid colour)
// to the file asked for, then calls the callback on the given executor.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {

    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_INVALID_CAMERA = 4;

    private static final int LARGURA = 640;
    private static final int ALTURA = 480;

    private ImageCapture() {
    }

    public void takePicture(OutputFileOptions outputFileOptions, Executor executor, OnImageSavedCallback callback) {
        if (!isVinculado()) {
            executor.execute(() -> callback.onError(
                    new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null)));
            return;
        }
        // Encoding and writing the file run on the executor passed in, so with a main-thread
        // executor the write happens on that thread. CameraX does the capture and saving on its
        // own threads and uses this executor only for the callbacks.
        executor.execute(() -> {
            File arquivo = outputFileOptions.getFile();
            Bitmap foto = Bitmap.createBitmap(LARGURA, ALTURA, Bitmap.Config.ARGB_8888);
            foto.eraseColor(Color.DKGRAY);
            try (OutputStream saida = new FileOutputStream(arquivo)) {
                if (!foto.compress(Bitmap.CompressFormat.JPEG, 90, saida)) {
                    throw new IOException("Failed to encode the image");
                }
            } catch (IOException e) {
                callback.onError(new ImageCaptureException(ERROR_FILE_IO, "Failed to write " + arquivo, e));
                return;
            } finally {
                foto.recycle();
            }
            callback.onImageSaved(new OutputFileResults(Uri.fromFile(arquivo)));
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class OutputFileOptions {
        private final File file;

        private OutputFileOptions(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static final class Builder {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
