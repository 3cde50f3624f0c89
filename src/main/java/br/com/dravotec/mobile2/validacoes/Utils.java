package br.com.dravotec.mobile2.validacoes;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * Cálculos de calendário das metas e a conversão de imagens para a impressora térmica.
 */
public class Utils {

    /**
     * Dias de segunda a sexta entre as duas datas, contando as duas pontas; 0 quando o fim vem antes
     * do início.
     */
    public static int calcularDiasUteis(LocalDate inicio, LocalDate fim) {
        int dias = 0;
        for (LocalDate dia = inicio; !dia.isAfter(fim); dia = dia.plusDays(1)) {
            if (dia.getDayOfWeek() != DateTimeConstants.SATURDAY && dia.getDayOfWeek() != DateTimeConstants.SUNDAY) {
                dias++;
            }
        }
        return dias;
    }

    /**
     * Comando ESC/POS de imagem rasterizada (GS v 0): cada bit é um ponto, preto quando o pixel é
     * escuro e não transparente.
     */
    public static byte[] decodeBitmap(Bitmap bitmap) {
        int largura = bitmap.getWidth();
        int altura = bitmap.getHeight();
        int bytesPorLinha = (largura + 7) / 8;
        byte[] comando = new byte[8 + bytesPorLinha * altura];
        comando[0] = 0x1D;
        comando[1] = 0x76;
        comando[2] = 0x30;
        comando[3] = 0x00;
        comando[4] = (byte) (bytesPorLinha & 0xFF);
        comando[5] = (byte) ((bytesPorLinha >> 8) & 0xFF);
        comando[6] = (byte) (altura & 0xFF);
        comando[7] = (byte) ((altura >> 8) & 0xFF);
        for (int y = 0; y < altura; y++) {
            for (int x = 0; x < largura; x++) {
                int cor = bitmap.getPixel(x, y);
                int luminancia = (Color.red(cor) * 299 + Color.green(cor) * 587 + Color.blue(cor) * 114) / 1000;
                if (Color.alpha(cor) > 127 && luminancia < 128) {
                    comando[8 + y * bytesPorLinha + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return comando;
    }
}
