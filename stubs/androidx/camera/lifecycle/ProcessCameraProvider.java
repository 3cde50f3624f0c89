// Device stand-in written for this project for androidx.camera (CameraX is not served here): only what
// the app calls. One provider per process, handed out through a future that is already done; binding
// marks the use cases bound until unbindAll or until the owner is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCIA = new ProcessCameraProvider();

    private final List<UseCase> vinculados = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> futuro = ResolvableFuture.create();
        futuro.set(INSTANCIA);
        return futuro;
    }

    public void bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        List<UseCase> novos = Arrays.asList(useCases);
        for (UseCase useCase : novos) {
            vinculados.add(useCase);
            useCase.setVinculado(true);
        }
        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                desvincular(novos);
            }
        });
    }

    public void unbindAll() {
        desvincular(new ArrayList<>(vinculados));
    }

    private void desvincular(List<UseCase> useCases) {
        for (UseCase useCase : useCases) {
            useCase.setVinculado(false);
            vinculados.remove(useCase);
        }
    }
}
