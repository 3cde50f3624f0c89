package br.com.dravotec.mobile2.beans;

import java.util.Date;

/**
 * A span of time split into whole hours and the minutes and seconds left over.
 */
public class DifHoras {

    private long horas;
    private long minutos;
    private long segundos;

    /**
     * The time from inicio to fim.
     */
    public DifHoras(Date fim, Date inicio) {
        this((fim.getTime() - inicio.getTime()) / 1000);
    }

    public DifHoras(long totalSegundos) {
        horas = totalSegundos / 3600;
        minutos = totalSegundos % 3600 / 60;
        segundos = totalSegundos % 60;
    }

    public long getHoras() {
        return horas;
    }

    public long getMinutos() {
        return minutos;
    }

    public long getSegundos() {
        return segundos;
    }
}
