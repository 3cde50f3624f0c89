package br.com.dravotec.mobile2.validacoes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.dravotec.mobile2.bd.BancoDeDados;
import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.bd.DBTipoPagamento;
import br.com.dravotec.mobile2.bd.DBVenTab;
import br.com.dravotec.mobile2.beans.App;
import br.com.dravotec.mobile2.beans.BaseModel;
import br.com.dravotec.mobile2.beans.Cliente;
import br.com.dravotec.mobile2.beans.CodQtd;
import br.com.dravotec.mobile2.beans.ConnectThread;
import br.com.dravotec.mobile2.beans.Empresa;
import br.com.dravotec.mobile2.beans.FormaPagamento;
import br.com.dravotec.mobile2.beans.Global;
import br.com.dravotec.mobile2.beans.KeyValue;
import br.com.dravotec.mobile2.beans.Produto;
import br.com.dravotec.mobile2.beans.Promocao;
import br.com.dravotec.mobile2.beans.StatusEntrega;
import br.com.dravotec.mobile2.beans.TabelaItem;
import br.com.dravotec.mobile2.beans.TipoPagamento;
import br.com.dravotec.mobile2.beans.VenTab;
import br.com.dravotec.mobile2.beans.Venda;
import br.com.dravotec.mobile2.comunicacao.TaskGeraHtmlVenda;
import br.com.dravotec.mobile2.comunicacao.TaskVerificaConexao;
import br.com.dravotec.mobile2.paginas.IUseTecladoNumerico;
import br.com.dravotec.mobile2.paginas.PaginaCamera;
import br.com.dravotec.mobile2.paginas.PaginaCarga;
import br.com.dravotec.mobile2.paginas.PaginaClientesTabs;
import br.com.dravotec.mobile2.paginas.PaginaSincronizar;
import br.com.dravotec.mobile2.paginas.PaginaTecladoNumerico;
import br.com.dravotec.mobile2.paginas.PaginaVendas;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterProdutosValidacao;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterQuantidadeCombo;
import br.com.dravotec.mobile2.paginas.adapter.ItemListAdapterStatusEntrega;
import br.com.dravotec.mobile2.paginas.adapter.ItemListPermissaoAdapter;

import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONObject;

import org.joda.time.LocalDate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Utilitários do aplicativo: alertas, conversões de datas e valores, comunicação com o site da
 * empresa, seletores de data e início de vendas.
 *
 * Datas na tela e no JSON do servidor usam dd/MM/yyyy[ HH:mm:ss]; no banco local ("FormatoBanco")
 * usam yyyy-MM-dd[ HH:mm:ss], que ordena como texto nas comparações e nos BETWEEN das consultas.
 */
public class ValidacaoUtils {

    /** Tipo de entrada do exibeAlertaInput para números inteiros. */
    public static final int INPUT_NUMERO = InputType.TYPE_CLASS_NUMBER;

    private static final String FORMATO_DATA = "dd/MM/yyyy";
    private static final String FORMATO_DATA_HORA = "dd/MM/yyyy HH:mm:ss";
    private static final String FORMATO_BANCO = "yyyy-MM-dd";
    private static final String FORMATO_BANCO_HORA = "yyyy-MM-dd HH:mm:ss";

    private static final int TIMEOUT_CONEXAO = 30000;
    private static final int TIMEOUT_LEITURA = 60000;

    /** Lado maior de uma imagem mostrada sem tamanho pedido. */
    private static final int TAMANHO_IMAGEM = 800;

    // ----------------------------------------------------------------------------------------
    // Alertas

    /**
     * Mensagem curta (Toast). Pode ser chamada fora da thread principal.
     */
    public static void exibeAlerta(final Context context, final String mensagem) {
        mostrarToast(context, mensagem, Toast.LENGTH_LONG);
    }

    public static void exibeAlertaRapido(final Context context, final String mensagem) {
        mostrarToast(context, mensagem, Toast.LENGTH_SHORT);
    }

    private static void mostrarToast(final Context context, final String mensagem, final int duracao) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, mensagem, duracao).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, mensagem, duracao).show());
        }
    }

    /**
     * Alerta que só fecha pelo botão OK.
     */
    public static void exibeAlertaObrigatorio(Context context, String mensagem) {
        exibeAlertaObrigatorio(context, mensagem, null);
    }

    public static void exibeAlertaObrigatorio(Context context, String mensagem, final Runnable aoConfirmar) {
        new AlertDialog.Builder(context)
                .setTitle("Atenção")
                .setMessage(mensagem)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    if (aoConfirmar != null) aoConfirmar.run();
                })
                .show();
    }

    public static void exibeAlertaConfirmacao(Context context, String pergunta, Runnable sim) {
        exibeAlertaConfirmacao(context, pergunta, sim, null);
    }

    public static void exibeAlertaConfirmacao(Context context, String pergunta, Runnable sim, Runnable nao) {
        exibeAlertaConfirmacao(context, pergunta, sim, nao, "Sim", "Não");
    }

    /**
     * Pergunta com dois botões; cada um roda a sua ação (null não faz nada além de fechar).
     */
    public static void exibeAlertaConfirmacao(Context context, String pergunta, final Runnable sim, final Runnable nao, String btnSim, String btnNao) {
        new AlertDialog.Builder(context)
                .setTitle("Confirmação")
                .setMessage(pergunta)
                .setCancelable(false)
                .setPositiveButton(btnSim, (dialog, which) -> {
                    if (sim != null) sim.run();
                })
                .setNegativeButton(btnNao, (dialog, which) -> {
                    if (nao != null) nao.run();
                })
                .show();
    }

    /**
     * Pede um texto; cada botão recebe o texto digitado.
     */
    public static void exibeAlertaInput(Context context, String pergunta, final SGIRunnable<String> sim, final SGIRunnable<String> nao,
                                        String btnSim, String btnNao, int tipoEntrada, String textoPadrao) {
        final EditText campo = new EditText(context);
        campo.setInputType(tipoEntrada);
        if (textoPadrao != null) {
            campo.setText(textoPadrao);
            campo.setSelection(textoPadrao.length());
        }
        new AlertDialog.Builder(context)
                .setMessage(pergunta)
                .setView(campo)
                .setCancelable(false)
                .setPositiveButton(btnSim, (dialog, which) -> {
                    if (sim != null) sim.run(campo.getText().toString());
                })
                .setNegativeButton(btnNao, (dialog, which) -> {
                    if (nao != null) nao.run(campo.getText().toString());
                })
                .show();
    }

    public static void exibeAlertaInputNumero(Context context, String pergunta, SGIRunnable<String> sim) {
        exibeAlertaInputNumero(context, pergunta, sim, null, "Confirmar", "Cancelar");
    }

    public static void exibeAlertaInputNumero(Context context, String pergunta, SGIRunnable<String> sim, SGIRunnable<String> nao, String btnSim, String btnNao) {
        exibeAlertaInput(context, pergunta, sim, nao, btnSim, btnNao, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, null);
    }

    /**
     * Escolha de uma quantidade inteira entre minimo e maximo.
     */
    public static void exibeAlertaQuantidade(Activity activity, String pergunta, final SGIRunnable<Integer> sim, final SGIRunnable<Integer> nao,
                                             String btnSim, String btnNao, int minimo, int maximo) {
        final NumberPicker seletor = new NumberPicker(activity);
        seletor.setMinValue(minimo);
        seletor.setMaxValue(maximo);
        seletor.setValue(minimo);
        new AlertDialog.Builder(activity)
                .setMessage(pergunta)
                .setView(seletor)
                .setCancelable(false)
                .setPositiveButton(btnSim, (dialog, which) -> {
                    if (sim != null) sim.run(seletor.getValue());
                })
                .setNegativeButton(btnNao, (dialog, which) -> {
                    if (nao != null) nao.run(null);
                })
                .show();
    }

    /**
     * Divide a quantidade exigida entre os produtos do agrupador; confirma só quando a soma escolhida
     * é exatamente a exigida, e entrega os produtos com quantidade.
     */
    public static void exibeAlertaQuantidadeAgrupador(final Activity activity, String codAgrupador, final String pergunta,
                                                      final SGIRunnable<ArrayList<CodQtd>> resposta, final int quantidadeExigida,
                                                      int tabela, boolean isPercentual, double acrescimoTabela) {
        ArrayList<Produto> produtos = new DBProduto().getProdutosAgrupador(codAgrupador);
        double menorValor = 0;
        for (Produto produto : produtos) {
            produto.qtd_agrup = 0;
            double preco = produto.getPrecoPorTabela(tabela, acrescimoTabela);
            if (preco > 0 && (menorValor == 0 || preco < menorValor)) menorValor = preco;
        }
        final ItemListAdapterQuantidadeCombo adapter = new ItemListAdapterQuantidadeCombo(activity, produtos, tabela, menorValor, isPercentual);
        ListView lista = new ListView(activity);
        lista.setAdapter(adapter);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(pergunta + " 0/" + quantidadeExigida)
                .setView(lista)
                .setCancelable(false)
                .setPositiveButton("Confirmar", null)
                .setNegativeButton("Cancelar", null)
                .create();
        adapter.setOnChangeListener(() -> dialog.setTitle(pergunta + " " + adapter.getTotal() + "/" + quantidadeExigida));
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (adapter.getTotal() != quantidadeExigida) {
                exibeAlerta(activity, "A quantidade escolhida deve ser " + quantidadeExigida + ".");
                return;
            }
            dialog.dismiss();
            resposta.run(adapter.getQuantidades());
        }));
        dialog.show();
    }

    public static void exibeAlertaStatusEntrega(Activity activity, ArrayList<StatusEntrega> status, Venda venda) {
        ListView lista = new ListView(activity);
        lista.setAdapter(new ItemListAdapterStatusEntrega(activity, status));
        new AlertDialog.Builder(activity)
                .setTitle("Status de entrega - Venda " + venda.getCODIGO())
                .setView(lista)
                .setPositiveButton("Fechar", null)
                .show();
    }

    public static void exibeAlertaValidacaoProdutos(Activity activity, String titulo, ArrayList<ItemListAdapterProdutosValidacao.ItemValidacaoProduto> produtos) {
        ListView lista = new ListView(activity);
        lista.setAdapter(new ItemListAdapterProdutosValidacao(activity, produtos));
        new AlertDialog.Builder(activity)
                .setTitle(titulo)
                .setView(lista)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * O diálogo ocupa 90% da largura da tela.
     */
    public static void configuraTamanhoDialog(Activity activity, Dialog dialog) {
        DisplayMetrics metricas = activity.getResources().getDisplayMetrics();
        dialog.getWindow().setLayout((int) (metricas.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // ----------------------------------------------------------------------------------------
    // Seletores

    /**
     * Calendário que começa na data do campo e grava nele a data escolhida (dd/MM/yyyy).
     */
    public static void dataPicker(Activity activity, final TextView campo) {
        Calendar data = calendarioDoCampo(campo);
        new DatePickerDialog(activity, (view, ano, mes, dia) -> campo.setText(textoData(ano, mes, dia)),
                data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Como o dataPicker, com o dia, o mês e o ano em rolos numéricos.
     */
    public static void numberPicker(Activity activity, final TextView campo) {
        Calendar data = calendarioDoCampo(campo);
        final DatePicker seletor = new DatePicker(activity);
        seletor.setCalendarViewShown(false);
        seletor.setSpinnersShown(true);
        seletor.updateDate(data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH));
        new AlertDialog.Builder(activity)
                .setView(seletor)
                .setPositiveButton("OK", (dialog, which) -> campo.setText(textoData(seletor.getYear(), seletor.getMonth(), seletor.getDayOfMonth())))
                .setNegativeButton("Cancelar", null)
                .show();
    }

    /**
     * Relógio que grava a hora escolhida no campo (HH:mm).
     */
    public static void datePickerHora(Activity activity, final TextView campo) {
        Calendar agora = Calendar.getInstance();
        new TimePickerDialog(activity, (view, hora, minuto) -> campo.setText(lPad("" + hora, 2, "0") + ":" + lPad("" + minuto, 2, "0")),
                agora.get(Calendar.HOUR_OF_DAY), agora.get(Calendar.MINUTE), true).show();
    }

    private static Calendar calendarioDoCampo(TextView campo) {
        Calendar calendario = Calendar.getInstance();
        Date data = converterStringEmDateSemHora(campo.getText().toString());
        if (data != null) calendario.setTime(data);
        return calendario;
    }

    private static String textoData(int ano, int mes, int dia) {
        return lPad("" + dia, 2, "0") + "/" + lPad("" + (mes + 1), 2, "0") + "/" + ano;
    }

    /**
     * Abre o teclado numérico com o rótulo. O valor digitado volta no extra "resultado" com o
     * requestCode: pela PaginaTecladoNumerico (onActivityResult), ou, com TECLADO_NUMERICO "A" numa
     * tela que implementa IUseTecladoNumerico, por um campo numérico que entrega o valor em
     * onTecladoResult.
     */
    public static void tecladoNumerico(Activity activity, String label, int requestCode) {
        tecladoNumerico(activity, label, requestCode, 0);
    }

    /**
     * tipo vai no extra "TIPO" da PaginaTecladoNumerico (1 para itens de combo).
     */
    public static void tecladoNumerico(final Activity activity, String label, final int requestCode, int tipo) {
        if ("A".equals(Global.getGlobal().getConfiguracao().getTECLADO_NUMERICO()) && activity instanceof IUseTecladoNumerico) {
            exibeAlertaInputNumero(activity, label, valor -> ((IUseTecladoNumerico) activity)
                    .onTecladoResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("resultado", PaginaTecladoNumerico.comDuasCasas(valor.replace('.', ',')))));
            return;
        }
        Intent intent = new Intent(activity, PaginaTecladoNumerico.class);
        intent.putExtra("LABEL", label);
        intent.putExtra("TIPO", tipo);
        activity.startActivityForResult(intent, requestCode);
    }

    // ----------------------------------------------------------------------------------------
    // Textos e números

    /**
     * Verdadeiro quando algum dos valores é verdadeiro.
     */
    public static boolean in(Boolean... valores) {
        for (Boolean valor : valores) {
            if (valor != null && valor) return true;
        }
        return false;
    }

    /**
     * Verdadeiro quando valor é igual a um dos valores da lista.
     */
    public static boolean in(String valor, String... valores) {
        for (String v : valores) {
            if (v.equals(valor)) return true;
        }
        return false;
    }

    public static boolean in(int valor, int... valores) {
        for (int v : valores) {
            if (v == valor) return true;
        }
        return false;
    }

    public static boolean isNullOrEmpty(String texto) {
        return texto == null || texto.isEmpty();
    }

    /**
     * O número do texto, ou padrao quando o texto não é um inteiro.
     */
    public static Integer parseIntDef(String texto, int padrao) {
        try {
            return Integer.parseInt(texto.trim());
        } catch (Exception e) {
            return padrao;
        }
    }

    /**
     * Extensão do arquivo com o ponto (".pdf"); vazio quando o nome não tem extensão.
     */
    public static String getFileExtension(File arquivo) {
        String nome = arquivo.getName();
        int ponto = nome.lastIndexOf('.');
        return ponto < 0 ? "" : nome.substring(ponto);
    }

    /** "R$ 1.234,56" */
    public static String formatoMoeda(double valor) {
        return Mascara.formatoMoeda().format(valor);
    }

    /** "1.234,56" */
    public static String formatoMoedaSemChifrao(double valor) {
        return Mascara.formatoDecimal().format(valor);
    }

    /** Lê "R$ 1.234,56" ou "1.234,56" como 1234.56. */
    public static double formatoMoedaToDouble(String valor) {
        return Mascara.removerMascaraMonetaria(valor);
    }

    /** Número sem zeros inúteis: 10 vira "10", 2,5 vira "2,5". */
    public static String formataDouble(double valor) {
        return new DecimalFormat("0.##").format(valor);
    }

    public static String valorToString(double valor) {
        return new DecimalFormat("0.###").format(valor);
    }

    /**
     * Corta (sem arredondar) em duas casas decimais: 105,109 vira 105,10.
     */
    public static double truncateDouble(double valor) {
        if (Double.isNaN(valor) || Double.isInfinite(valor)) return valor;
        return BigDecimal.valueOf(valor).setScale(2, RoundingMode.DOWN).doubleValue();
    }

    /** Arredonda (meio para cima) no número de casas pedido. */
    public static double arredondar(double valor, int casas) {
        if (Double.isNaN(valor) || Double.isInfinite(valor)) return valor;
        return BigDecimal.valueOf(valor).setScale(casas, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Resultado de uma conta que pode dividir por zero: NaN e infinito valem 0.
     */
    public static double catchDouble(double valor) {
        return Double.isNaN(valor) || Double.isInfinite(valor) ? 0 : valor;
    }

    /**
     * Percentual de dois descontos aplicados em sequência: 10% e 10% dão 19%.
     */
    public static double calculaPercentualDesconto(double percentual1, double percentual2) {
        return 100 - (100 - percentual1) * (100 - percentual2) / 100;
    }

    /**
     * Quantidade em embalagens de conversão mais o resto na unidade: 25 com conversão 12 (CX) e
     * unidade UN dá "2 CX + 1 UN". Sem conversão, só a quantidade e a unidade.
     */
    public static String formataTextoQtdProduto(double quantidade, double quantidadeConversao, String unidade, String unidadeConversao) {
        if (quantidadeConversao <= 1) {
            return valorToString(quantidade) + " " + unidade;
        }
        double embalagens = Math.floor(quantidade / quantidadeConversao);
        double resto = quantidade - embalagens * quantidadeConversao;
        String texto = valorToString(embalagens) + " " + unidadeConversao;
        return resto > 0 ? texto + " + " + valorToString(resto) + " " + unidade : texto;
    }

    public static String lPad(String texto, int tamanho, String preenchimento) {
        StringBuilder resultado = new StringBuilder(texto);
        while (resultado.length() < tamanho) resultado.insert(0, preenchimento);
        return resultado.toString();
    }

    public static String rPad(String texto, int tamanho, String preenchimento) {
        StringBuilder resultado = new StringBuilder(texto);
        while (resultado.length() < tamanho) resultado.append(preenchimento);
        return resultado.toString();
    }

    /**
     * Texto como literal SQL: 'D''AVILA'. null vira NULL.
     */
    public static String adicionarAspasSimples(String texto) {
        return texto == null ? "NULL" : "'" + texto.replace("'", "''") + "'";
    }

    /**
     * Comparação de textos em que null e vazio são iguais.
     */
    public static boolean equalsSGI(String texto1, String texto2) {
        return (texto1 == null ? "" : texto1).equals(texto2 == null ? "" : texto2);
    }

    /** Hash MD5 em hexadecimal minúsculo. */
    public static String md5(String texto) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String random() {
        return String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
    }

    /** Código único sem "-" (codigoUnicoMD5): o COD_FAT das parcelas é "código-parcela" e o envio lê a parcela após o "-". */
    public static String gerarCodigoUnico() {
        return codigoUnicoMD5();
    }

    /** Código único de 32 caracteres hexadecimais, usado também como nome de arquivo. */
    public static String codigoUnicoMD5() {
        return md5(UUID.randomUUID().toString() + System.nanoTime());
    }

    public static String retiraAcentos(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static boolean isEmail(String texto) {
        return texto != null && Patterns.EMAIL_ADDRESS.matcher(texto).matches();
    }

    /**
     * Condição SQL "CAMPO IN (...)"; com aspas, cada valor vai como literal de texto.
     */
    public static String montaStringInFromArrayList(ArrayList<String> valores, String campo, boolean aspas) {
        StringBuilder lista = new StringBuilder();
        for (String valor : valores) {
            if (lista.length() > 0) lista.append(",");
            lista.append(aspas ? adicionarAspasSimples(valor) : valor);
        }
        return " " + campo + " IN (" + lista + ") ";
    }

    /**
     * Divide a lista em partes de no máximo tamanho itens, na ordem.
     */
    public static <T> ArrayList<ArrayList<T>> chunkArrayList(ArrayList<T> lista, int tamanho) {
        ArrayList<ArrayList<T>> partes = new ArrayList<>();
        for (int i = 0; i < lista.size(); i += tamanho) {
            partes.add(new ArrayList<>(lista.subList(i, Math.min(i + tamanho, lista.size()))));
        }
        return partes;
    }

    // ----------------------------------------------------------------------------------------
    // Datas

    /**
     * Data do servidor ou da tela, dd/MM/yyyy com ou sem HH:mm:ss; null quando não é data.
     */
    public static Date converterStringEmDate(String texto) {
        return converter(texto, FORMATO_DATA_HORA, FORMATO_DATA);
    }

    public static Date converterStringEmDateComHora(String texto) {
        return converter(texto, FORMATO_DATA_HORA);
    }

    /** dd/MM/yyyy; uma hora que venha depois é ignorada. */
    public static Date converterStringEmDateSemHora(String texto) {
        return converter(texto, FORMATO_DATA);
    }

    /** yyyy-MM-dd do banco; uma hora que venha depois é ignorada. */
    public static Date converterStringEmDateSemHoraFormatoBanco(String texto) {
        return converter(texto, FORMATO_BANCO);
    }

    /** yyyy-MM-dd HH:mm:ss do banco, ou só a data. */
    public static Date converterStringEmDateComHoraFormatoBanco(String texto) {
        return converter(texto, FORMATO_BANCO_HORA, FORMATO_BANCO);
    }

    private static Date converter(String texto, String... formatos) {
        if (isNullOrEmpty(texto)) return null;
        for (String formato : formatos) {
            SimpleDateFormat sdf = new SimpleDateFormat(formato);
            sdf.setLenient(false);
            try {
                return sdf.parse(texto.trim());
            } catch (ParseException e) {
                // tenta o próximo formato
            }
        }
        return null;
    }

    /** dd/MM/yyyy; data nula dá texto vazio. */
    public static String converterDateEmString(Date data) {
        return converterDateEmString(data, FORMATO_DATA);
    }

    public static String converterDateEmString(Date data, String formato) {
        return data == null ? "" : new SimpleDateFormat(formato).format(data);
    }

    public static String converterDateEmStringSemHora(Date data) {
        return converterDateEmString(data, FORMATO_DATA);
    }

    public static String converterDateEmStringComHora(Date data) {
        return converterDateEmString(data, FORMATO_DATA_HORA);
    }

    /** yyyy-MM-dd para gravar e comparar no banco; data nula dá null (NULL na coluna). */
    public static String converterDateEmStringFormatoBanco(Date data) {
        return data == null ? null : new SimpleDateFormat(FORMATO_BANCO).format(data);
    }

    public static String converterDateEmStringComHoraFormatoBanco(Date data) {
        return data == null ? null : new SimpleDateFormat(FORMATO_BANCO_HORA).format(data);
    }

    /**
     * Data preenchida de verdade: o servidor manda 30/12/1899 (data zero) para datas vazias.
     */
    public static boolean isValidDate(Date data) {
        if (data == null) return false;
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(data);
        return calendario.get(Calendar.YEAR) > 1900;
    }

    public static boolean isValidDate(String texto) {
        return isValidDate(converterStringEmDate(texto));
    }

    public static boolean isValidDate(LocalDate data) {
        return data != null && data.getYear() > 1900;
    }

    public static boolean dateIsBefore(Date data, Date referencia) {
        return data.before(referencia);
    }

    public static boolean dateIsAfter(Date data, Date referencia) {
        return data.after(referencia);
    }

    /**
     * Dias inteiros de data2 até data1 (positivo quando data1 é depois de data2).
     */
    public static long numeroDeDiasEntreDatas(Calendar data1, Calendar data2) {
        return (data1.getTimeInMillis() - data2.getTimeInMillis()) / (24L * 60 * 60 * 1000);
    }

    /** Primeiro dia do mês corrente, à meia-noite. */
    public static Date primeiroDiaDoMes() {
        Calendar calendario = Calendar.getInstance();
        calendario.set(Calendar.DAY_OF_MONTH, 1);
        calendario.set(Calendar.HOUR_OF_DAY, 0);
        calendario.set(Calendar.MINUTE, 0);
        calendario.set(Calendar.SECOND, 0);
        calendario.set(Calendar.MILLISECOND, 0);
        return calendario.getTime();
    }

    /** mes de 1 a 12. */
    public static int ultimoDiaDoMes(int mes, int ano) {
        Calendar calendario = Calendar.getInstance();
        calendario.set(ano, mes - 1, 1);
        return calendario.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * O dia da semana pedido mais próximo da data, para frente (avancar) ou para trás; a própria
     * data quando já cai nesse dia.
     */
    public static Date dataToDiaDaSemana(Date data, int diaDaSemana, boolean avancar) {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(data);
        while (calendario.get(Calendar.DAY_OF_WEEK) != diaDaSemana) {
            calendario.add(Calendar.DAY_OF_MONTH, avancar ? 1 : -1);
        }
        return calendario.getTime();
    }

    // ----------------------------------------------------------------------------------------
    // Comunicação

    /**
     * Endereço do site da empresa no servidor (IP e PORTA da configuração), sem barra final:
     * http://ip:porta
     */
    public static String urlSite(String ip) {
        return "http://" + ip + ":" + Global.getGlobal().getConfiguracao().getPORTA();
    }

    /**
     * POST do JSON para a URL; devolve o corpo da resposta. Resposta de erro (HTTP 400 ou mais)
     * lança IOException.
     */
    public static String postJSONWebservice(Context context, String url, TJSONObject json) throws IOException {
        HttpURLConnection conexao = abrirConexao(url);
        conexao.setRequestMethod("POST");
        conexao.setDoOutput(true);
        conexao.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = conexao.getOutputStream()) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        return lerResposta(conexao);
    }

    /**
     * GET da URL; devolve o corpo da resposta.
     */
    public static String getJSONSITESGI(Context context, String url) throws IOException {
        HttpURLConnection conexao = abrirConexao(url);
        conexao.setRequestMethod("GET");
        return lerResposta(conexao);
    }

    private static HttpURLConnection abrirConexao(String url) throws IOException {
        HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
        conexao.setConnectTimeout(TIMEOUT_CONEXAO);
        conexao.setReadTimeout(TIMEOUT_LEITURA);
        conexao.setRequestProperty("Accept", "application/json");
        return conexao;
    }

    private static String lerResposta(HttpURLConnection conexao) throws IOException {
        try {
            int status = conexao.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " em " + conexao.getURL());
            }
            try (InputStream in = conexao.getInputStream()) {
                ByteArrayOutputStream corpo = new ByteArrayOutputStream();
                FileUtil.copiar(in, corpo);
                return new String(corpo.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conexao.disconnect();
        }
    }

    /**
     * Verifica a conexão (TaskVerificaConexao, que guarda em ULTIMO_IP o endereço que respondeu) e
     * roda aoConectar quando conectou; senão avisa o usuário (silencioso: sem progresso nem aviso).
     */
    public static void verificaConexao(final Context context, boolean webserviceSGI, final boolean silencioso, final Runnable aoConectar) {
        new TaskVerificaConexao(context, webserviceSGI, silencioso, (conectou, recusada) -> {
            if (conectou) {
                if (aoConectar != null) aoConectar.run();
            } else if (silencioso) {
                return;
            } else if (recusada) {
                exibeAlertaObrigatorio(context, "Conexão recusada pelo servidor. Entre em contato com a empresa.");
            } else {
                exibeAlertaObrigatorio(context, "Não foi possivel conectar ao servidor. Por favor, verifique a sua conexão com a internet e as suas configurações.");
            }
        });
    }

    public static void setHostConnection(DSRESTConnection connection, String host) {
        connection.setHost(host == null ? null : host.trim());
    }

    // ----------------------------------------------------------------------------------------
    // Imagens e arquivos

    public static void setBitmapAndTagInImagemView(Context context, ImageView imagem, String caminho) {
        setBitmapAndTagInImagemView(context, imagem, caminho, TAMANHO_IMAGEM, TAMANHO_IMAGEM);
    }

    /**
     * Mostra a imagem do arquivo lida em tamanho reduzido (próximo de largura x altura) e guarda o
     * caminho na tag da view, que as telas usam para abrir a imagem inteira.
     */
    public static void setBitmapAndTagInImagemView(Context context, ImageView imagem, String caminho, int largura, int altura) {
        BitmapFactory.Options opcoes = new BitmapFactory.Options();
        opcoes.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(caminho, opcoes);
        int reducao = 1;
        while (opcoes.outWidth / (reducao * 2) >= largura && opcoes.outHeight / (reducao * 2) >= altura) reducao *= 2;
        opcoes.inJustDecodeBounds = false;
        opcoes.inSampleSize = reducao;
        imagem.setImageBitmap(BitmapFactory.decodeFile(caminho, opcoes));
        imagem.setTag(caminho);
    }

    /** PNG e WEBP pela extensão; o resto é JPEG. */
    public static Bitmap.CompressFormat tipoCompressaoFromPath(String caminho) {
        String nome = caminho == null ? "" : caminho.toLowerCase();
        if (nome.endsWith(".png")) return Bitmap.CompressFormat.PNG;
        if (nome.endsWith(".webp")) return Bitmap.CompressFormat.WEBP;
        return Bitmap.CompressFormat.JPEG;
    }

    public static Bitmap criarThumbnail(Bitmap original, int largura, int altura) {
        return ThumbnailUtils.extractThumbnail(original, largura, altura);
    }

    /**
     * Pasta das assinaturas das vendas (criada se falta), com a barra final: o arquivo de cada venda é
     * esse caminho mais o ID da venda e ".png".
     */
    public static String criarPastasDeAssinaturas() {
        File pasta = Global.getGlobal().getPastaAnexos("assinaturas");
        pasta.mkdirs();
        return pasta.getAbsolutePath() + "/";
    }

    /**
     * Uri content:// do arquivo pelo SgiFileProvider (autoridade applicationId + ".provider").
     */
    public static Uri uriFromFile(Context context, File arquivo) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", arquivo);
    }

    /**
     * Abre a câmera do aplicativo, que grava a foto no arquivo e devolve RESULT_OK.
     */
    public static void abrirCameraAndroid(Activity activity, int requestCode, File foto) {
        Intent intent = new Intent(activity, PaginaCamera.class);
        intent.putExtra("path", foto.getAbsolutePath());
        activity.startActivityForResult(intent, requestCode);
    }


    // ----------------------------------------------------------------------------------------
    // Views

    /** Troca o fundo sem perder o espaçamento interno que o fundo novo redefiniria. */
    public static void setBackgroundResourceKeepPadding(View view, int recurso) {
        int esquerda = view.getPaddingLeft(), topo = view.getPaddingTop(), direita = view.getPaddingRight(), baixo = view.getPaddingBottom();
        view.setBackgroundResource(recurso);
        view.setPadding(esquerda, topo, direita, baixo);
    }

    /**
     * Ajusta a altura da lista à soma das linhas, para uma lista dentro de um layout que rola.
     */
    public static void corrigeHeightListView(ListView lista) {
        ListAdapter adapter = lista.getAdapter();
        if (adapter == null) return;
        int altura = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View linha = adapter.getView(i, null, lista);
            linha.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            altura += linha.getMeasuredHeight();
        }
        ViewGroup.LayoutParams parametros = lista.getLayoutParams();
        parametros.height = altura + lista.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        lista.setLayoutParams(parametros);
        lista.requestLayout();
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * threshold: letras digitadas para sugerir; abrirAoTocar: a lista abre ao tocar ou focar o campo
     * (como um spinner); aoSelecionar roda ao escolher um item.
     */
    public static void configuraAutoComplete(final AutoCompleteTextView campo, int threshold, boolean abrirAoTocar, final Runnable aoSelecionar) {
        campo.setThreshold(threshold);
        if (abrirAoTocar) {
            campo.setOnTouchListener((v, evento) -> {
                campo.showDropDown();
                return false;
            });
            campo.setOnFocusChangeListener((v, temFoco) -> {
                if (temFoco) campo.showDropDown();
            });
        }
        campo.setOnItemClickListener((parent, view, posicao, id) -> {
            if (aoSelecionar != null) aoSelecionar.run();
        });
    }

    /**
     * Chave do item cujo valor é o texto do campo (sem diferença de maiúsculas); vazio quando
     * nenhum corresponde.
     */
    public static String getValorAutoComplete(AutoCompleteTextView campo, ArrayList<? extends BaseModel> itens) {
        String texto = campo.getText().toString();
        for (BaseModel item : itens) {
            if (item.getValor() != null && item.getValor().equalsIgnoreCase(texto)) {
                return item.getKey();
            }
        }
        return "";
    }

    // ----------------------------------------------------------------------------------------
    // Vendas

    public static void novaVenda(Activity activity, String codCli) {
        novaVenda(activity, codCli, null, false, null);
    }

    /**
     * Abre uma venda nova do cliente na PaginaVendas (pelo Global.venda).
     *
     * @param codFunil  funil de vendas de onde a venda parte, ou null
     * @param validado  o chamador já verificou dados desatualizados, bloqueio, carga e check-in
     * @param extras    extras para a PaginaVendas, ou null
     */
    public static void novaVenda(final Activity activity, final String codCli, final String codFunil, boolean validado, final Bundle extras) {
        final Global global = Global.getGlobal();
        if (!validado) {
            if (Global.isDesatualizado()) {
                exibeAlertaConfirmacao(activity, "Dados desatualizados. Você deve realizar a sincronização antes de vender.",
                        () -> activity.startActivity(new Intent(activity, PaginaSincronizar.class)), null, "Ir para tela de sincronização", "Cancelar");
                return;
            }
            if (global.getEmpresa().getBLOQUEAR_VENDAS_ANDROID().equals("S")) {
                exibeAlertaObrigatorio(activity, "Vendas para esta empresa estão bloqueadas.");
                return;
            }
            if (global.cargaObrigatoria() && !global.existeCargaAtiva()) {
                exibeAlertaConfirmacao(activity, "Para criar uma venda é nescessário estar com a carga aberta. Deseja abrir a carga agora?",
                        () -> activity.startActivity(new Intent(activity, PaginaCarga.class)), null, "Abrir Carga", "Cancelar");
                return;
            }
            if (global.checkinObrigatorio() && global.getCheckin() == null) {
                if (global.checkinDefinitivamenteObrigatorio()) {
                    exibeAlertaObrigatorio(activity, "É nescessário realizar check-in antes de vender.");
                } else {
                    exibeAlertaConfirmacao(activity, "Deseja fazer a venda sem fazer check-in?", () -> novaVenda(activity, codCli, codFunil, true, extras), null);
                }
                return;
            }
            if (global.checkinObrigatorio() && global.checkinDefinitivamenteObrigatorio() && global.getCheckin() != null && !global.getCheckin().getCOD_CLI().equals(codCli)) {
                exibeAlerta(activity, "É nescessário realizar check-in no Cliente selecionado para vender.");
                return;
            }
        }

        Venda venda = criarVenda();
        venda.setCOD_CLI(codCli);
        Cliente cliente = venda.getCliente();
        if (cliente == null || cliente.getNOME_CLI() == null) {
            exibeAlerta(activity, "Não foi encontrado cliente para realizar a venda.");
            return;
        }
        if (global.getEmpresa().tabelaVendaPorGrupoCliente() && parseIntDef(cliente.getCOD_GRUP(), 0) == 0) {
            exibeAlertaObrigatorio(activity, "Cliente sem grupo. Favor verificar");
            return;
        }
        if (global.getEmpresa().tabelaVendaPorCidade() && cliente.getCIDADE() == null) {
            exibeAlertaObrigatorio(activity, "Cliente sem cidade. Favor verificar");
            return;
        }
        // Avisos que não impedem a venda.
        if ("2".equals(cliente.getSITUACAO())) {
            exibeAlerta(activity, "Este cliente esta com cadastro inativo! Favor entrar em contato com a empresa!");
        } else if ("I".equals(cliente.getSIT_FISCAL())) {
            exibeAlerta(activity, "Este cliente esta a Inscrição Estadual inativa! Favor entrar em contato com a empresa!");
        }

        if (global.getCheckin() != null && codCli.equals(global.getCheckin().getCOD_CLI())) {
            venda.setID_CHECKIN(global.getCheckin().getID_CHECKIN());
        }
        venda.setCOD_FUNIL_VENDAS(codFunil);
        definirPagamento(venda);
        venda.carregaTabelaInicial(false, false);
        if (venda.getFormaPagamento() != null && venda.getFormaPagamento().getTabela() > 0) {
            venda.setTABELA(venda.getFormaPagamento().getTabela());
        }

        global.venda = venda;
        Intent intent = new Intent(activity, PaginaVendas.class);
        if (extras != null) intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * Abre uma venda nova sem cliente; a PaginaVendas pede o cliente. Quem chama já verificou as
     * condições para vender.
     */
    public static void novaVenda2(Activity activity) {
        Venda venda = criarVenda();
        definirPagamento(venda);
        Global.getGlobal().venda = venda;
        activity.startActivity(new Intent(activity, PaginaVendas.class));
    }

    /** Venda com os dados da sessão: vendedor, empresa, local de estoque e carga aberta. */
    private static Venda criarVenda() {
        Global global = Global.getGlobal();
        Venda venda = new Venda();
        venda.setUUID(UUID.randomUUID().toString());
        venda.setCOD_VEN(global.getUsuario().getCOD_FUNC());
        venda.setCOD_EMP(global.getEmpresa().getCOD_EMP());
        venda.setID_LOCAL_ESTOQUE(global.getLocalEstoque().getID_LOCAL_ESTOQUE());
        if (global.existeCargaAtiva()) {
            venda.setCOD_BORD(global.getCarga().getCOD_BORD());
        }
        return venda;
    }

    /**
     * Tipo de pagamento: o do cliente se permitido, o padrão da empresa se permitido, o primeiro
     * permitido, o padrão da empresa, "DIN". Forma: a do cliente se disponível, a padrão da empresa
     * para o tipo padrão, a única disponível, a padrão para o tipo padrão, "001". TRAPIA usa NOT/002.
     */
    private static void definirPagamento(Venda venda) {
        Empresa empresa = Global.getGlobal().getEmpresa();
        if (Empresa.isTRAPIA()) {
            venda.setTIPO_FAT("NOT");
            venda.setCOD_FORM("002");
            return;
        }
        Cliente cliente = venda.getCliente();
        String tipoPadrao = empresa.tipoPagamentoPadrao();
        String formaPadrao = empresa.formaPagamentoPadrao();

        List<TipoPagamento> tipos = new DBTipoPagamento().getTiposPagamento(venda.getCOD_CLI(), true, "", venda.getCOD_VEN());
        if (!isNullOrEmpty(cliente.getTIPO_FAT()) && contemTipoPagamento(tipos, cliente.getTIPO_FAT())) {
            venda.setTIPO_FAT(cliente.getTIPO_FAT());
        } else if (tipoPadrao != null && contemTipoPagamento(tipos, tipoPadrao)) {
            venda.setTIPO_FAT(tipoPadrao);
        } else if (tipos.size() > 0) {
            venda.setTIPO_FAT(tipos.get(0).getTIPO_FAT());
        } else if (tipoPadrao != null) {
            venda.setTIPO_FAT(tipoPadrao);
        } else {
            venda.setTIPO_FAT("DIN");
        }

        List<FormaPagamento> formas = DBFormaPagamento.getFormasPagamento("", venda.getCOD_CLI(), venda.getTIPO_FAT(), 0);
        boolean tipoEhPadrao = tipoPadrao != null && formaPadrao != null && tipoPadrao.equals(venda.getTIPO_FAT());
        if (!isNullOrEmpty(cliente.getCOD_FORM()) && contemFormaPagamento(formas, cliente.getCOD_FORM())) {
            venda.setCOD_FORM(cliente.getCOD_FORM());
        } else if (tipoEhPadrao && contemFormaPagamento(formas, formaPadrao)) {
            venda.setCOD_FORM(formaPadrao);
        } else if (formas.size() == 1) {
            venda.setCOD_FORM(formas.get(0).getCOD_FORM());
        } else if (tipoEhPadrao) {
            venda.setCOD_FORM(formaPadrao);
        } else {
            venda.setCOD_FORM("001");
        }
    }

    /**
     * A promoção da lista com o item de promoção pedido, ou null.
     */
    public static Promocao buscaPromocao(ArrayList<Promocao> promocoes, int idPromocaoItn) {
        for (Promocao promocao : promocoes) {
            if (promocao.getID_PROMOCAO_ITN() == idPromocaoItn) return promocao;
        }
        return null;
    }

    public static boolean contemTipoPagamento(List<TipoPagamento> tipos, String tipoFat) {
        for (TipoPagamento tipo : tipos) {
            if (tipo.getTIPO_FAT() != null && tipo.getTIPO_FAT().equals(tipoFat)) return true;
        }
        return false;
    }

    public static boolean contemFormaPagamento(List<FormaPagamento> formas, String codForm) {
        for (FormaPagamento forma : formas) {
            if (forma.getCOD_FORM() != null && forma.getCOD_FORM().equals(codForm)) return true;
        }
        return false;
    }

    /**
     * Tabelas de preço que o vendedor da venda pode usar (VEN_TAB), em ordem; posicao é o índice na
     * lista.
     */
    public static ArrayList<TabelaItem> tabelasPreco(Venda venda) {
        ArrayList<Integer> numeros = new ArrayList<>();
        // A tela de vendas monta o combo antes de receber a venda: vale o vendedor logado.
        String codVen = venda != null ? venda.getCOD_VEN() : Global.getGlobal().getUsuario().getCOD_FUNC();
        for (int tabela = 1; tabela <= Global.getGlobal().getEmpresa().getNUMERO_TABELAS_PRECO(); tabela++) {
            if (!Global.getGlobal().getEmpresa().bloqVenTab() || DBVenTab.list(codVen, tabela).size() > 0) numeros.add(tabela);
        }
        ArrayList<TabelaItem> tabelas = new ArrayList<>();
        for (int i = 0; i < numeros.size(); i++) {
            TabelaItem item = new TabelaItem(numeros.get(i));
            item.setPosicao(i);
            tabelas.add(item);
        }
        return tabelas;
    }

    /**
     * Refaz a lista de produtos já vendidos ao cliente (CLI_PRODUTO_VENDIDO) a partir dos itens de
     * venda das vendas que não estão pendentes nem rejeitadas; cliente vazio refaz a de todos.
     */
    public static void processaQuantidadeVendidaPorCliente(String codCli) {
        boolean todos = isNullOrEmpty(codCli);
        Object[] parametros = todos ? new Object[0] : new Object[]{codCli};
        BancoDeDados.getInstancia().getWritableDatabase().execSQL(
                "DELETE FROM CLI_PRODUTO_VENDIDO" + (todos ? "" : " WHERE COD_CLI = ?"), parametros);
        BancoDeDados.getInstancia().getWritableDatabase().execSQL(
                "INSERT OR IGNORE INTO CLI_PRODUTO_VENDIDO (COD_CLI, COD_PROD) " +
                        " SELECT DISTINCT CAB.COD_CLI, ITN.COD_PROD FROM VENDA_CAB CAB " +
                        "   INNER JOIN VENDA_ITN ITN ON (CAB.ID_VENDA = ITN.ID_VENDA) " +
                        "  WHERE CAB.STATUS NOT IN ('PENDENTE', 'REJEITADO') AND ITN.TIPO = 'V' " +
                        "    AND CAB.COD_CLI IS NOT NULL AND ITN.COD_PROD IS NOT NULL" +
                        (todos ? "" : " AND CAB.COD_CLI = ?"), parametros);
    }

    /**
     * Grava valor (já como literal SQL) no campo das linhas de tabela que atendem à condição.
     */
    public static void gravaDado(String valor, String tabela, String campo, String condicao) {
        BancoDeDados.execSQL("UPDATE " + tabela + " SET " + campo + " = " + valor + " WHERE " + condicao);
    }

    /** Abre o cadastro do cliente para atualizar os dados. */
    public static void atualizarCliente(Activity activity, String codCli) {
        Intent intent = new Intent(activity, PaginaClientesTabs.class);
        intent.putExtra("codCliente", codCli);
        activity.startActivity(intent);
    }

    /** Impressão na impressora Bluetooth pareada (ConnectThread). */
    public static void imprimirVenda(Activity activity, Venda venda) {
        venda.carregarItens();
        new ConnectThread(activity, venda).start();
    }

    /** Compartilha o orçamento da venda como página HTML. */
    public static void enviarVendaPorEmail(final Activity activity, final Venda venda) {
        gerarHtml(activity, venda, html -> {
            File arquivo = Global.getGlobal().getPastaAnexos(nomeArquivoVenda(venda) + ".html");
            try (OutputStream out = new FileOutputStream(arquivo)) {
                out.write(html.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                exibeAlerta(activity, "Falha ao gerar o arquivo da venda.");
                return;
            }
            compartilharVenda(activity, venda, arquivo, "text/html");
        });
    }

    /** Compartilha o orçamento da venda como PDF com o texto da página HTML. */
    public static void enviarVendaPorEmailPdf(final Activity activity, final Venda venda) {
        gerarHtml(activity, venda, html -> {
            File arquivo = Global.getGlobal().getPastaAnexos(nomeArquivoVenda(venda) + ".pdf");
            try {
                gravarPdf(html, arquivo);
            } catch (IOException e) {
                exibeAlerta(activity, "Falha ao gerar o arquivo da venda.");
                return;
            }
            compartilharVenda(activity, venda, arquivo, "application/pdf");
        });
    }

    private static void gerarHtml(final Activity activity, Venda venda, final SGIRunnable<String> aoGerar) {
        venda.carregarItens();
        new TaskGeraHtmlVenda(activity, venda, venda.getAssinatura(), true, Global.getGlobal().getEmpresa(), new TaskGeraHtmlVenda.OnResult() {
            @Override
            public void onSucess(String html) {
                aoGerar.run(html);
            }

            @Override
            public void onError(Exception e) {
                exibeAlerta(activity, "Falha ao exportar a venda. " + e.getMessage());
            }
        });
    }

    private static String nomeArquivoVenda(Venda venda) {
        return "Orcamento_" + (isNullOrEmpty(venda.getCODIGO()) ? "" + venda.getID() : venda.getCODIGO());
    }

    private static void compartilharVenda(Activity activity, Venda venda, File arquivo, String tipo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(tipo);
        if (venda.getCliente() != null && !isNullOrEmpty(venda.getCliente().getEMAIL())) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{venda.getCliente().getEMAIL()});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "Orçamento " + (isNullOrEmpty(venda.getCODIGO()) ? "" : venda.getCODIGO()));
        intent.putExtra(Intent.EXTRA_STREAM, uriFromFile(activity, arquivo));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Enviar venda"));
    }

    /**
     * PDF de texto (Helvetica 10, folhas A4) com o texto da página HTML, linha a linha; as células de
     * uma linha de tabela ficam na mesma linha do texto.
     */
    private static void gravarPdf(String html, File arquivo) throws IOException {
        final int linhasPorFolha = 64, colunas = 95;
        ArrayList<String> linhas = new ArrayList<>();
        for (String paragrafo : Html.fromHtml(html.replaceAll("(?is)<head>.*?</head>", "")
                .replaceAll("(?i)(</t[dh]>)", " $1").replaceAll("(?i)</tr>", "</tr><br>")).toString().split("\n")) {
            String resto = paragrafo.replace('\u00a0', ' ').trim();
            if (resto.isEmpty()) continue;
            while (resto.length() > colunas) {
                int corte = resto.lastIndexOf(' ', colunas);
                if (corte <= 0) corte = colunas;
                linhas.add(resto.substring(0, corte));
                resto = resto.substring(corte).trim();
            }
            linhas.add(resto);
        }
        int folhas = Math.max(1, (linhas.size() + linhasPorFolha - 1) / linhasPorFolha);

        // Objetos: 1 catálogo, 2 páginas, 3 fonte; cada folha tem a página (4+2i) e o conteúdo (5+2i).
        ArrayList<byte[]> objetos = new ArrayList<>();
        StringBuilder filhas = new StringBuilder();
        for (int i = 0; i < folhas; i++) filhas.append(4 + 2 * i).append(" 0 R ");
        objetos.add(latin1("<< /Type /Catalog /Pages 2 0 R >>"));
        objetos.add(latin1("<< /Type /Pages /Kids [" + filhas + "] /Count " + folhas + " >>"));
        objetos.add(latin1("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"));
        for (int i = 0; i < folhas; i++) {
            StringBuilder texto = new StringBuilder("BT /F1 10 Tf 12 TL 36 806 Td\n");
            for (String linha : linhas.subList(i * linhasPorFolha, Math.min((i + 1) * linhasPorFolha, linhas.size()))) {
                texto.append('(').append(linha.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
            }
            texto.append("ET");
            byte[] conteudo = texto.toString().getBytes(Charset.forName("windows-1252"));
            objetos.add(latin1("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>"));
            ByteArrayOutputStream fluxo = new ByteArrayOutputStream();
            fluxo.write(latin1("<< /Length " + conteudo.length + " >>\nstream\n"));
            fluxo.write(conteudo);
            fluxo.write(latin1("\nendstream"));
            objetos.add(fluxo.toByteArray());
        }

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write(latin1("%PDF-1.4\n"));
        int[] posicoes = new int[objetos.size()];
        for (int i = 0; i < objetos.size(); i++) {
            posicoes[i] = pdf.size();
            pdf.write(latin1((i + 1) + " 0 obj\n"));
            pdf.write(objetos.get(i));
            pdf.write(latin1("\nendobj\n"));
        }
        int inicioXref = pdf.size();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objetos.size() + 1) + "\n0000000000 65535 f \n");
        for (int posicao : posicoes) xref.append(String.format("%010d 00000 n \n", posicao));
        xref.append("trailer\n<< /Size ").append(objetos.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(inicioXref).append("\n%%EOF\n");
        pdf.write(latin1(xref.toString()));
        try (OutputStream out = new FileOutputStream(arquivo)) {
            pdf.writeTo(out);
        }
    }

    private static byte[] latin1(String texto) {
        return texto.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Envia a cópia do banco exportada (BancoDeDados.exportarBancoDeDados, pasta de anexos).
     */
    public static void enviarBancoDeDadosPorEmail(Activity activity, String nomeArquivo) {
        File arquivo = Global.getGlobal().getPastaAnexos(nomeArquivo);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Banco de dados " + nomeArquivo);
        intent.putExtra(Intent.EXTRA_STREAM, uriFromFile(activity, arquivo));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Enviar banco de dados"));
    }

    // ----------------------------------------------------------------------------------------
    // Outros

    /**
     * Verdadeiro quando as permissões de câmera e localização estão concedidas. Faltando alguma e com
     * solicitar, mostra a situação de cada uma e as pede (resposta em onRequestPermissionsResult com
     * requestCode).
     */
    public static boolean verificaPermissoes(final Activity activity, final int requestCode, boolean solicitar) {
        String[] permissoes = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
        String[] nomes = {"Câmera", "Localização"};
        ArrayList<KeyValue> situacao = new ArrayList<>();
        final ArrayList<String> faltando = new ArrayList<>();
        for (int i = 0; i < permissoes.length; i++) {
            boolean concedida = ContextCompat.checkSelfPermission(activity, permissoes[i]) == PackageManager.PERMISSION_GRANTED;
            situacao.add(new KeyValue(nomes[i], concedida ? "OK" : "NEGADA"));
            if (!concedida) faltando.add(permissoes[i]);
        }
        if (faltando.isEmpty()) return true;
        if (solicitar) {
            ListView lista = new ListView(activity);
            lista.setAdapter(new ItemListPermissaoAdapter(activity, situacao));
            new AlertDialog.Builder(activity)
                    .setTitle("Permissões necessárias")
                    .setView(lista)
                    .setCancelable(false)
                    .setPositiveButton("Conceder", (dialog, which) ->
                            ActivityCompat.requestPermissions(activity, faltando.toArray(new String[0]), requestCode))
                    .show();
        }
        return false;
    }

    public static boolean isDebugMode() {
        return (App.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Página do aplicativo na loja (no navegador quando não há loja). */
    public static void abrePlayStore(Context context) {
        String pacote = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pacote)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pacote)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void browseTo(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Distância em metros entre dois pontos. */
    public static double calculaDistancia(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] resultado = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, resultado);
        return resultado[0];
    }
}
