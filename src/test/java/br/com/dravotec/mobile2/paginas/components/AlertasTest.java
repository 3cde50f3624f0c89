/*
 * Drives the app's three dialog components, AlertaData, AlertaList and AlertaMultiplaEscolha, on a
 * bare Activity under Robolectric, as a user would. Each test shows a dialog and collects whatever
 * it hands to its callback in a local list. It then reaches the dialog through ShadowDialog or the
 * AlertDialog that show() returns, types or taps, and asserts on the collected values, on whether
 * the dialog is still showing and on the latest toast. After a list tap or a button press the main
 * looper is idled, so the click handling queued on it runs before the assertions.
 */
package br.com.dravotec.mobile2.paginas.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import br.com.dravotec.mobile2.R;
import br.com.dravotec.mobile2.beans.AutoCompleteItem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertasTest {

    private Activity activity;

    @Before
    public void tela() {
        // A plain Activity with no layout is enough as the dialogs' context, and it is rebuilt
        // before every test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Three payment terms keyed "001" to "003"; the tests address them by key and by position, so
     * the order matters: row 1 is "002".
     */
    private static ArrayList<AutoCompleteItem> formas() {
        ArrayList<AutoCompleteItem> itens = new ArrayList<>();
        itens.add(new AutoCompleteItem("001", "A VISTA"));
        itens.add(new AutoCompleteItem("002", "30 DIAS"));
        itens.add(new AutoCompleteItem("003", "30/60 DIAS"));
        return itens;
    }

    @Test
    public void dataDigitadaVaiParaAResposta() {
        // The callback appends to this list, so its size counts the confirmations and get(0) holds
        // the first answer.
        final List<LocalDate> resposta = new ArrayList<>();
        new AlertaData(activity, "Data de entrega").setRespostaPosivita(resposta::add).show();
        // The AlertaData just shown is the most recently created dialog, which is how the test
        // reaches its views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText campo = dialog.findViewById(R.id.alerta_data_edit);

        // The mask fills the slashes as the digits are typed.
        campo.setText("15032024");
        assertEquals("15/03/2024", campo.getText().toString());
        dialog.findViewById(R.id.alerta_data_btn_sim).performClick();

        // Confirming parses the masked text as day/month/year, so "15/03/2024" becomes 15 March
        // 2024, and the dialog then dismisses itself.
        assertEquals(new LocalDate(2024, 3, 15), resposta.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anoComQuatroDigitosFicaComoFoiDado() {
        // One list collects three confirmations in order, so indexes 0, 1 and 2 match the three
        // dialogs below.
        final List<LocalDate> resposta = new ArrayList<>();
        new AlertaData(activity, "Data de nascimento").setRespostaPosivita(resposta::add).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alerta_data_edit)).setText("10061985");
        dialog.findViewById(R.id.alerta_data_btn_sim).performClick();

        // A prefilled date is confirmed as it was given.
        new AlertaData(activity, "Data de entrega").setValorInput(new LocalDate(2060, 1, 20))
                .setRespostaPosivita(resposta::add).show();
        // With no text typed, the date given to setValorInput is what gets confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.alerta_data_btn_sim).performClick();

        // A two-digit year is still read as 20xx.
        new AlertaData(activity, "Data de entrega").setRespostaPosivita(resposta::add).show();
        // The variable is pointed at the newest dialog, so the text goes to the third AlertaData
        // and not to the first one, which is already dismissed.
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alerta_data_edit)).setText("150324");
        dialog.findViewById(R.id.alerta_data_btn_sim).performClick();

        // "10061985" keeps its four-digit year 1985, while "150324" (six digits) ends up as
        // 2024-03-15.
        assertEquals(new LocalDate(1985, 6, 10), resposta.get(0));
        assertEquals(new LocalDate(2060, 1, 20), resposta.get(1));
        assertEquals(new LocalDate(2024, 3, 15), resposta.get(2));
    }

    @Test
    public void dataIncompletaFicaNoDialogo() {
        final List<LocalDate> resposta = new ArrayList<>();
        new AlertaData(activity, "Data de entrega").setRespostaPosivita(resposta::add).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alerta_data_edit)).setText("1503");
        dialog.findViewById(R.id.alerta_data_btn_sim).performClick();

        // "1503" has only a day and a month, so parsing fails: a toast is shown, the callback is
        // not called and the dialog stays open.
        assertEquals("Data inválida!", ShadowToast.getTextOfLatestToast());
        assertTrue(resposta.isEmpty());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void itemTocadoNaListaEhOEscolhido() {
        final List<AutoCompleteItem> escolhido = new ArrayList<>();
        // show() returns the AlertDialog, which gives the test direct access to its ListView.
        AlertDialog dialog = new AlertaList(activity).setTitulo("Forma de pagamento").setItens(formas())
                .setOnConfirm(escolhido::add).show();
        ListView lista = dialog.getListView();
        assertEquals(3, lista.getAdapter().getCount());

        // Taps row 1, "002"; the idle that follows runs the queued click, which calls onConfirm
        // and dismisses the dialog.
        shadowOf(lista).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("002", escolhido.get(0).getKey());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void marcadosVoltamNaOrdemDaLista() {
        ArrayList<AutoCompleteItem> atuais = new ArrayList<>();
        // "003" starts ticked and the tap on row 0 adds "001", so two items end up checked.
        atuais.add(new AutoCompleteItem("003", "30/60 DIAS"));
        final List<ArrayList<AutoCompleteItem>> confirmados = new ArrayList<>();
        AlertDialog dialog = new AlertaMultiplaEscolha(activity).setTitulo("Formas").setItens(formas(), atuais)
                .setOnConfirm(confirmados::add).show();

        shadowOf(dialog.getListView()).performItemClick(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The result comes back in list order, 001 before 003, and not in the order the items were
        // ticked (003 first, then 001).
        ArrayList<AutoCompleteItem> marcados = confirmados.get(0);
        assertEquals(2, marcados.size());
        assertEquals("001", marcados.get(0).getKey());
        assertEquals("003", marcados.get(1).getKey());
    }

    @Test
    public void nenhumMarcadoPedeAoMenosUm() {
        final List<ArrayList<AutoCompleteItem>> confirmados = new ArrayList<>();
        // With an empty list of current items, nothing is checked when the positive button is
        // pressed.
        AlertDialog dialog = new AlertaMultiplaEscolha(activity).setTitulo("Formas").setItens(formas(), new ArrayList<>())
                .setOnConfirm(confirmados::add).show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Selecione ao menos 1 item!", ShadowToast.getTextOfLatestToast());
        assertTrue(confirmados.isEmpty());
        // A new dialog is opened in place of the closed one.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        // The replacement dialog is showing, so the user can still make a choice after the
        // warning.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
