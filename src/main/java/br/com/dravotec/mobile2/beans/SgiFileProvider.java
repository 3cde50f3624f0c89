package br.com.dravotec.mobile2.beans;

import androidx.core.content.FileProvider;

/**
 * FileProvider próprio do aplicativo, usado para compartilhar arquivos com outros aplicativos.
 */
public class SgiFileProvider extends FileProvider
{

}
