/*
 * Static helpers that move bytes between streams and files and convert images. copiar is the
 * shared 8 KB copy loop behind copiarArquivo and the cache copy in getRealPath, and ValidacaoUtils
 * also uses it to read HTTP responses. copiarArquivo, getRealPath and adicionarImagemArquivo
 * report failure by returning false or null after printing the stack trace, while
 * gravarConteudoEmArquivo lets IOException reach the caller.
 */
package br.com.dravotec.mobile2.validacoes;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cópia e gravação de arquivos e conversões de imagens.
 */
public class FileUtil {

    /** Lado maior de uma imagem gravada pelo aplicativo. */
    private static final int TAMANHO_MAXIMO_IMAGEM = 800;

    /** Prefixo da miniatura que acompanha cada imagem na mesma pasta. */
    private static final String PREFIXO_THUMB = "tmb_";

    public static boolean copiarArquivo(File origem, File destino) {
        // The source opens first, so a missing source fails before the destination is created or
        // truncated. Both streams close even when the copy fails.
        try (InputStream in = new FileInputStream(origem); OutputStream out = new FileOutputStream(destino)) {
            copiar(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void deletarArquivoEThumb(File arquivo) {
        // Both delete results are ignored, so a missing thumbnail is not an error: /x/foto.jpg
        // also removes /x/tmb_foto.jpg.
        arquivo.delete();
        new File(arquivo.getParentFile(), PREFIXO_THUMB + arquivo.getName()).delete();
    }

    /**
     * Caminho de um arquivo escolhido pelo usuário. Sem caminho no MediaStore, o conteúdo é copiado
     * para a pasta de cache e o caminho da cópia é devolvido; null quando nada pôde ser lido.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String nome = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int coluna = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The DATA column is used only when it names a file that can be read; otherwise
                // the content is copied.
                if (coluna >= 0 && cursor.getString(coluna) != null && new File(cursor.getString(coluna)).canRead()) {
                    return cursor.getString(coluna);
                }
                coluna = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (coluna >= 0 && cursor.getString(coluna) != null) {
                    // getName keeps only the last part of the display name, so the copy always
                    // lands directly in the cache folder. Empty, "." and ".." are rejected for the
                    // same reason.
                    nome = new File(cursor.getString(coluna)).getName();
                    if (nome.isEmpty() || nome.equals(".") || nome.equals("..")) {
                        nome = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a usable name, a 32-character hex name from codigoUnicoMD5 is used. A cache file
        // with the same display name is overwritten.
        File copia = new File(context.getCacheDir(), nome != null ? nome : ValidacaoUtils.codigoUnicoMD5());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copia)) {
            copiar(in, out);
            return copia.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Grava o bitmap no formato que a extensão do arquivo indica.
     */
    public static boolean adicionarImagemArquivo(Context context, File arquivo, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(arquivo)) {
            // Quality 100 is the best JPEG and WEBP quality. The format comes from the file name:
            // .png, .webp, otherwise JPEG.
            return bitmap.compress(ValidacaoUtils.tipoCompressaoFromPath(arquivo.getName()), 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces any existing content of the file.
     */
    public static void gravarConteudoEmArquivo(Context context, File arquivo, byte[] conteudo) throws IOException {
        try (OutputStream out = new FileOutputStream(arquivo)) {
            out.write(conteudo);
        }
    }

    /**
     * Reduz a imagem para que o lado maior não passe de TAMANHO_MAXIMO_IMAGEM, mantendo a proporção.
     */
    public static Bitmap redimencionarBitmap(Bitmap bitmap) {
        int maior = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // An image already within the limit is returned as the same object, not a copy.
        if (maior <= TAMANHO_MAXIMO_IMAGEM) {
            return bitmap;
        }
        // Example: 1600x1200 gives a scale of 0.5 and 800x600; 1000x333 gives 0.8 and 800x266
        // after rounding.
        float escala = (float) TAMANHO_MAXIMO_IMAGEM / maior;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * escala), Math.round(bitmap.getHeight() * escala), true);
    }

    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a supported image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat formato) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(formato, 100, out);
        // NO_WRAP gives one line with no line breaks. base64ToBitmap reads it back with DEFAULT,
        // which also accepts wrapped input.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Neither stream is closed here: the caller owns both. The loop ends when read reports end of
     * stream.
     */
    static void copiar(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int lidos;
        while ((lidos = in.read(buffer)) > 0) {
            out.write(buffer, 0, lidos);
        }
    }
}
