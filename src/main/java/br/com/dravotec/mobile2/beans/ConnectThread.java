/*
 * Prints a sale as an order receipt on a paired Bluetooth printer over an RFCOMM socket. The
 * constructor gets the default adapter, asks for Bluetooth to be enabled if it is off, and picks
 * the bonded device whose name matches nomeImpressoraBT. It then creates the socket, showing an
 * alert and leaving the socket null on failure. run cancels discovery and connects. It then builds
 * the receipt text under company-specific rules read from Empresa and Global, and writes it as
 * ISO-8859-1 bytes after printer control sequences. The socket is closed on every path once
 * connect has been attempted.
 */
package br.com.dravotec.mobile2.beans;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBFormaPagamento;
import br.com.dravotec.mobile2.bd.DBProduto;
import br.com.dravotec.mobile2.validacoes.Utils;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Set;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;

public class ConnectThread extends Thread {

    /**
     * Assigned by startAdapter in the constructor; encontrarDispositivo and run both read it
     * afterwards.
     */
    public BluetoothAdapter mBluetoothAdapter;
    private final BluetoothDevice mmDevice;
    private final BluetoothSocket mmSocket;
    private OutputStream mmOutputStream;
    private InputStream mmInputStream;
    private final Venda venda;
    private final Context context;

    public ConnectThread(Context context, Venda venda) {

        this.venda = venda;
        this.context = context;
        BluetoothSocket tmp = null;

        // Must run before encontrarDispositivo, which reads mBluetoothAdapter. The enable request
        // is asynchronous, so construction continues without waiting for the user's answer.
        startAdapter();
        mmDevice = encontrarDispositivo();

        try {
            if (mmDevice != null)
                tmp = mmDevice.createRfcommSocketToServiceRecord(uuidImpressoraBT());
            else
                ValidacaoUtils.exibeAlerta(this.context, "encontrar impressora");
        } catch (IOException e) {
            ValidacaoUtils.exibeAlerta(this.context, "criar socket");
        }
        // Null when no matching printer is paired or socket creation threw; run then returns
        // without doing anything.
        mmSocket = tmp;
    }

    @Override
    public void run() {
        if (mmSocket == null)
            return;
        // An active discovery scan slows down an RFCOMM connect, so it is stopped first.
        mBluetoothAdapter.cancelDiscovery();

        try {
            // Blocks until connected or failed, which is why this work runs on its own thread.
            mmSocket.connect();
        } catch (IOException connectException) {
            ValidacaoUtils.exibeAlerta(context, "conectar");
            cancel();
            return;
        }

        // imprimirVenda catches its own exceptions, so this catch only sees an IOException from
        // getOutputStream. The socket is closed in both outcomes.
        try {
            mmOutputStream = mmSocket.getOutputStream();
            imprimirVenda();
            cancel();
        } catch (IOException e) {
            e.printStackTrace();
            ValidacaoUtils.exibeAlerta(context, "imprimir venda");
            cancel();
            return;
        }

    }

    /**
     * Close errors are ignored; only reached from run after mmSocket was checked for null.
     */
    public void cancel() {
        try {
            mmSocket.close();
        } catch (IOException e) {
        }
    }

    /**
     * Scans every bonded device; if several share the printer name, the last one iterated wins.
     * Returns null when none are paired or none match.
     */
    private BluetoothDevice encontrarDispositivo() {
        BluetoothDevice device = null;
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice dispositivoPareado : pairedDevices) {
                if(dispositivoPareado.getName().equals(nomeImpressoraBT())) {         	
                	device = dispositivoPareado;
                }
            }
        }

        return device;
    }

    private UUID uuidImpressoraBT() {
        // Fixed service UUID passed to createRfcommSocketToServiceRecord.
        return UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    }

    private String nomeImpressoraBT() {
        // Compared with equals, so case and spacing must match the paired device name exactly.
        return "BlueTooth Printer";
    }

    private void startAdapter() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The context is cast to Activity only on this path, when Bluetooth is disabled, to launch
        // the enable request.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity) context).startActivityForResult(enableBluetooth, 0);
        }
    }

    /**
     * Builds the whole receipt body in memory and writes it in one call. Any exception, including
     * a NullPointerException from a missing cliente, formaPagamento, empresa, usuario or OBS,
     * becomes an alert instead of propagating, so run still reaches cancel.
     */
    private void imprimirVenda() throws IOException {

        try {
            byte ESC = 0X1B;

            // Both sequences start as ESC '!' 0x00. The OR steps below turn the third byte into
            // 0x08 for format, used before the name header, and 0x01 for format3, used before the
            // body.
            byte[] format = new byte[]{ESC, '!', 0x00};
            byte[] format3 = new byte[]{ESC, '!', 0x00};
            byte[] center = new byte[]{ESC, 'a', 1};
            format[2] = ((byte) (0x08 | format[2]));
            format3[2] = ((byte) (0x01 | format3[2]));



            // UNIDOS_VELA and the default case use the company phone; UNIDOS_SABAO prints a fixed
            // number when COD_FUNC is "011".
            String tel = "";
            if (Empresa.isUNIDOS_VELA())
                tel = Global.getGlobal().getEmpresa().getTELEFONE();
            else {
                if (Empresa.isUNIDOS_SABAO()) {
                    if (Global.getGlobal().getUsuario().getCOD_FUNC().equals("011"))
                        tel = "(00)90000-0000";
                    else
                        tel = Global.getGlobal().getEmpresa().getTELEFONE();
                } else {
                    tel = Global.getGlobal().getEmpresa().getTELEFONE();

                }
            }
            // A logo is sent only when COD_FUNC is not "091" and only for UNIDOS_VELA or BISCOM,
            // each with its own drawable. A decode failure is logged and printing continues
            // without a logo.
            if (!Global.getGlobal().getUsuario().getCOD_FUNC().equals("091")) {
                if (Empresa.isUNIDOS_VELA()) {
                    try {
                        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_unidos);
                        if (bmp != null) {
                            byte[] command = Utils.decodeBitmap(bmp);
                            mmOutputStream.write(command);
                        } else {
                            Log.e("Print Photo error", "the file isn't exists");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("PrintTools", "the file isn't exists");
                    }
                } else {
                    if (Empresa.isBISCOM()) {
                        try {
                            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_biscon);
                            if (bmp != null) {
                                byte[] command = Utils.decodeBitmap(bmp);
                                mmOutputStream.write(command);
                            } else {
                                Log.e("Print Photo error", "the file isn't exists");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("PrintTools", "the file isn't exists");
                        }
                    }
                }
            }
            String fant = "";

            // The header is the company FANTASIA plus a newline; a null FANTASIA throws here and
            // is handled by the final catch.
            if (Global.getGlobal().getEmpresa().getFANTASIA().equals("LOJA EXEMPLO"))
                fant = "LOJA EXEMPLO\n";
            else
                fant = Global.getGlobal().getEmpresa().getFANTASIA() + "\n";

            mmOutputStream.write(center);
            mmOutputStream.write(format);
            // ISO-8859-1 maps accented letters such as Ç in "ORÇAMENTO" to single bytes.
            mmOutputStream.write(EncodingUtils.getBytes(fant, "ISO-8859-1"));


            // Two fixed decimals with thousands grouping; the separator symbols come from the
            // default locale.
            DecimalFormat formatter = new DecimalFormat(",##0.00");

            Cliente cliente = DBCliente.getCliente(venda.getCOD_CLI());
            FormaPagamento formaPagamento = DBFormaPagamento.getFormaPagamento(venda.getCOD_FORM());

            // The 42-character rules match the item line layout: 6 + 3 + 9 + 7 + 8 + 9 = 42
            // columns.
            String msg = Global.getGlobal().getEmpresa().getSITE() + "\n" +
                    Global.getGlobal().getEmpresa().getEMAIL() + "\n" +
                    "FONE: " + tel + "\n" +
                    "------------------------------------------\n" +
                    "ORÇAMENTO\n" +
                    "------------------------------------------\n" +
                    "FORMA DE PAGAMENTO: " + venda.getTIPO_FAT() + "\n" +
                    "PRAZO: " + formaPagamento.getDESCRICAO() + "\n" +
                    "DATA DO PEDIDO: " + ValidacaoUtils.converterDateEmString(venda.getDATA_PEDIDO()) + "\n" +
                    "CLIENTE: " + cliente.getNOME_CLI() + "\n" +
                    "FANTASIA: " + cliente.getFANT_CLI() + "\n" +
                    "CIDADE: " + cliente.getCIDADE() + "\n" +
                    "------------------------------------------\n" +
                    " QTD X VL.UNIT - DESC  PÇ LIQ     =  TOTAL\n" +
                    "------------------------------------------\n";

            Double porcento = 0.0;
            for (VendaItens itens : venda.getITENS()) {

                DBProduto dbProduto = new DBProduto();
                dbProduto.getProdutoPorCodigo(itens.getCOD_PROD());

                // Ratio of net to gross sale total, for example 90 / 100 = 0.9. Only the
                // UNIDOS_VELA branch uses it, to spread the sale discount proportionally over each
                // line.
                porcento = (venda.getTotalVenda() / venda.getTotalProdutosBruto());

                // Unit shown is qty*price*porcento/qty. For example qty 2, price 10 and porcento
                // 0.9 print 9.00 each and 18.00 total.
                if (Empresa.isUNIDOS_VELA()) {
                    msg += ValidacaoUtils.rPad(itens.getDesc_produto(), 41, " ") + "\n";
                    msg += ValidacaoUtils.lPad("" + itens.getQTD(), 6, " ") + " x " +
                            ValidacaoUtils.lPad(formatter.format((itens.getQTD() * itens.getPRECO()) * porcento / itens.getQTD()), 9, " ") +
                            ValidacaoUtils.lPad(" ", 7, " ") + ValidacaoUtils.lPad(" ", 8, " ") +
                            ValidacaoUtils.lPad(formatter.format((itens.getQTD() * itens.getPRECO()) * porcento), 9, " ") + "\n";
                } else {
                    // Subtracts the item's own DESC_VALOR. For example qty 3, price 10 and
                    // discount 3 give a 27.00 total and a 9.00 unit.
                    if (Empresa.isBISCOM()) {
                        Double vl_u = 0.0;

                        vl_u = (itens.getQTD() * itens.getPRECO() - itens.getDESC_VALOR()) / itens.getQTD();
                        Double vl_total = 0.0;

                        vl_total = itens.getQTD() * itens.getPRECO() - itens.getDESC_VALOR();
                        msg += ValidacaoUtils.rPad(itens.getDesc_produto(), 41, " ") + "\n";

                        msg += ValidacaoUtils.lPad("" + itens.getQTD(), 6, " ") + " x " +
                                ValidacaoUtils.lPad(formatter.format(vl_u), 9, " ") +
                                ValidacaoUtils.lPad(" ", 7, " ") + ValidacaoUtils.lPad(" ", 8, " ") +
                                ValidacaoUtils.lPad(formatter.format(vl_total), 9, " ") + "\n";

                    } else {
                        // Prints list price and gross line total; discounts appear only in the
                        // summary below.
                        Double vl_total = 0.0;

                        vl_total = itens.getQTD() * itens.getPRECO();
                        msg += ValidacaoUtils.rPad(itens.getDesc_produto(), 41, " ") + "\n";
                        msg += ValidacaoUtils.lPad("" + itens.getQTD(), 6, " ") + " x " +
                                ValidacaoUtils.lPad(formatter.format(itens.getPRECO()), 9, " ") +
                                ValidacaoUtils.lPad(" ", 7, " ") + ValidacaoUtils.lPad(" ", 8, " ") +
                                ValidacaoUtils.lPad(formatter.format(vl_total), 9, " ") + "\n";
                    }
                }
            }

            msg += "------------------------------------------\n";


            // These two companies already print net values per line, so only the net total
            // follows. Others show the gross total, the discounts (item discounts plus
            // DESCONTO_ME) and the final total.
            if (Empresa.isUNIDOS_VELA() || Empresa.isBISCOM()) {
                msg += "ITENS: " + ValidacaoUtils.lPad("" + venda.getTotalItens(), 5, " ") + "          TOTAL = " +
                        ValidacaoUtils.lPad(formatter.format(venda.getTotalVenda()), 12, " ") + "\n";
            } else
                msg += "ITENS: " + ValidacaoUtils.lPad("" + venda.getTotalItens(), 5, " ") + "          TOTAL = " +
                        ValidacaoUtils.lPad(formatter.format(venda.getTotalProdutosBruto()), 12, " ") + "\n" +
                        "                 DESCONTOS  = " +
                        ValidacaoUtils.lPad(formatter.format(venda.getTotalDesconto() + venda.getDESCONTO_ME()), 12, " ") + "\n" +
                        "------------------------------------------\n" + "                TOTAL FINAL = " +
                        ValidacaoUtils.lPad(formatter.format(venda.getTotalVenda()), 12, " ") + "\n";


            if (!venda.getOBS().isEmpty())
                msg += "" ;


            // format3 is sent just before the body so it applies to all the text that follows.
            mmOutputStream.write(format3);

            mmOutputStream.write(EncodingUtils.getBytes(msg, "ISO-8859-1"));

        } catch (NullPointerException er) {
            ValidacaoUtils.exibeAlerta(context, "imprimir venda null");
            er.printStackTrace();
        } catch (Exception ex) {
            ValidacaoUtils.exibeAlerta(context, "imprimir venda ex");
            ex.printStackTrace();
        }
    }
}
