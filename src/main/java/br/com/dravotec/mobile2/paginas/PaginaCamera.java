/*
 * Camera screen that shows a rear-camera preview and saves a photo on each press of the button,
 * returning the photo's URI as the activity result. onCreate reads the optional "path" extra and
 * creates a single-thread executor. startCamera then waits for the CameraX provider on the main
 * thread, and bindPreview binds preview and capture to this activity's lifecycle. Each capture is
 * written to the app's external pictures folder under a name from ValidacaoUtils.codigoUnicoMD5.
 * When a path was given, the photo is copied there and the first file deleted. The executor is
 * shut down in onDestroy.
 */
package br.com.dravotec.mobile2.paginas;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.validacoes.FileUtil;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint({"SimpleDateFormat","RestrictedApi"})
public class PaginaCamera extends AppCompatActivity {

    private PreviewView previewView;
    private FloatingActionButton btnTirarFoto;
    // Runs the capture callbacks off the main thread, one at a time.
    private Executor executor;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);
        Objects.requireNonNull(getSupportActionBar()).hide();
        // Null or empty means the photo stays where it was captured.
        path = getIntent().getStringExtra("path");
        executor = Executors.newSingleThreadExecutor();
        previewView = findViewById(R.id.camera_preview);
        btnTirarFoto = findViewById(R.id.camera_preview_btn_camera);
        startCamera();
    }

    private void startCamera(){
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor, so binding happens on the main thread; a failed
        // provider is only printed and leaves the preview blank.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void bindPreview(ProcessCameraProvider cameraProvider){
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();
        Preview preview = new Preview.Builder()
                .build();

        ImageCapture capture = new ImageCapture.Builder()
                .build();

        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // Clearing earlier bindings first means a second call does not stack use cases on the
        // lifecycle.
        cameraProvider.unbindAll();
        cameraProvider.bindToLifecycle(this, cameraSelector, preview,capture);

        // Set only after binding, so every press uses a capture that is already bound.
        btnTirarFoto.setOnClickListener(view -> {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), ValidacaoUtils.codigoUnicoMD5() + ".jpg");
            ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file).build();

            capture.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {

                    // The callbacks run on the executor thread, and these Runnables are run at
                    // once on that same thread.
                    if(ValidacaoUtils.isNullOrEmpty(path)){
                        ((Runnable) () -> {
                            Intent resultIntent = new Intent();
                            resultIntent.setData(ValidacaoUtils.uriFromFile(PaginaCamera.this, file));
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }).run();
                    }else{
                        File destFile = new File(path);
                        // On a failed copy the alert is shown, the captured file is kept, no
                        // result is set and the screen stays open.
                        if(!FileUtil.copiarArquivo(file,destFile)){
                            ValidacaoUtils.exibeAlerta(PaginaCamera.this,"Falha ao salvar imagem![2]");
                            return;
                        }

                        // The captured copy is removed only after a successful copy; the return
                        // value of delete is not checked.
                        file.delete();
                        ((Runnable) () -> {
                            Intent resultIntent = new Intent();
                            resultIntent.setData(ValidacaoUtils.uriFromFile(PaginaCamera.this, destFile));
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }).run();
                    }
                }

                @Override
                public void onError(@NonNull ImageCaptureException error) {
                    // A failed capture leaves the screen open so another photo can be taken.
                    error.printStackTrace();
                    ValidacaoUtils.exibeAlerta(PaginaCamera.this,"Falha ao capturar foto! " + error.getMessage());
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ExecutorService) executor).shutdown();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }
}
