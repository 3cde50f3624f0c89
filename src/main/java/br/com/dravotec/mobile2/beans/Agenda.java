/*
 * Holds one agenda entry, a scheduled item tied to a client, a seller and a date, built empty or
 * from a TJSONObject or Gson JsonObject whose uppercase keys map onto the fields. Both JSON
 * constructors mark the entry as synchronized ("S") and PENDENTE, and then recover the local id by
 * looking up the entry's CODIGO through DBAgenda, so a record that is already stored keeps its id.
 * The client and the day's sold amount are not part of the JSON: getCliente and getVendido load
 * them from DBCliente and DBVenda the first time they are read. getKey and getValor expose the id
 * and the message to BaseModel.
 */
package br.com.dravotec.mobile2.beans;

import br.com.dravotec.mobile2.bd.DBAgenda;
import br.com.dravotec.mobile2.bd.DBCliente;
import br.com.dravotec.mobile2.bd.DBVenda;
import br.com.dravotec.mobile2.validacoes.ValidacaoUtils;

import com.embarcadero.javaandroid.TJSONObject;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

public class Agenda extends BaseModel {

    private int id;
    private String titulo;
    private String status;
    /**
     * Not filled by either JSON constructor, so it stays null until setVisitou is called.
     */
    private Boolean visitou;
    /**
     * Holds only the day: the JSON constructors parse DATA without time, and the time of day is
     * kept apart in hora as a string.
     */
    private Date data;
    private String cod_cli;
    private Date data_hora_cadastro;
    private Date data_hora_alteracao;
    private Date data_hora_exclusao;
    private String cod_func_cadastro;
    private String cod_func_alteracao;
    private String cod_func_exclusao;


    private String hora;
    private String mensagem;
    private Cliente cliente;
    private String excluido;
    /**
     * Both JSON constructors set this to "S"; the default constructor leaves it null.
     */
    private String sincronizado;
    private String cod_ven;
    private String cod_func;
    /**
     * Code of the record as sent in the JSON; canDelete treats null, empty or zero as meaning the
     * entry has none.
     */
    private String codigo;
    private Double meta;
    /**
     * Null means not yet computed; getVendido fills it on first read through calculaVenda.
     */
    private Double vendido;

    public Agenda(){
        // Starts the target at 0.0, whereas the JSON constructors overwrite it with META.
        setMeta(0.0);
    }

    /**
     * Required keys (COD_VEN to DESCRICAO) are read unconditionally, while EXCLUIDO and the audit
     * dates and employee codes are copied only when present, so older payloads without them still
     * load.
     */
    public Agenda(TJSONObject jo){
        setCod_ven(jo.getString("COD_VEN"));
        setCod_func(jo.getString("COD_FUNC"));
        setCod_cli(jo.getString("COD_CLI"));
        setData(ValidacaoUtils.converterStringEmDateSemHora(jo.getString("DATA")));
        setHora(jo.getString("HORA"));
        setMeta(jo.getDouble("META"));
        setCodigo(jo.getString("CODIGO"));
        setMensagem(jo.getString("OBS"));
        setTitulo(jo.getString("DESCRICAO"));
        if (jo.has("EXCLUIDO"))setExcluido(jo.getString("EXCLUIDO"));
        setSincronizado("S");
        setStatus("PENDENTE");
        if (jo.has("DATA_HORA_CADASTRO")) setData_hora_cadastro(ValidacaoUtils.converterStringEmDateComHora(jo.getString("DATA_HORA_CADASTRO")));
        if (jo.has("DATA_HORA_ALTERACAO")) setData_hora_alteracao(ValidacaoUtils.converterStringEmDateComHora(jo.getString("DATA_HORA_ALTERACAO")));
        if (jo.has("DATA_HORA_EXCLUSAO")) setData_hora_exclusao(ValidacaoUtils.converterStringEmDateComHora(jo.getString("DATA_HORA_EXCLUSAO")));
        if (jo.has("COD_FUNC_CADASTRO")) setCod_func_cadastro((jo.getString("COD_FUNC_CADASTRO")));
        if (jo.has("COD_FUNC_ALTERACAO")) setCod_func_alteracao(jo.getString("COD_FUNC_ALTERACAO"));
        if (jo.has("COD_FUNC_EXCLUSAO")) setCod_func_exclusao(jo.getString("COD_FUNC_EXCLUSAO"));


        // Reuses the local id of an entry already stored with the same CODIGO by passing the code
        // as the last filter to DBAgenda.getAgenda and taking the first match; with no match, or
        // no code, id stays 0.
        if (getCodigo() != null && !getCodigo().isEmpty()){
            ArrayList<Agenda> ags = new DBAgenda().getAgenda(0,"","","","","","",getCodigo());
            if (ags.size()>0){
                setId(ags.get(0).getId());
            }
        }

    }

    /**
     * Gson variant of the constructor above, with the same field mapping; jo.get returns null for
     * an absent key, so the keys read without has() must be present.
     */
    public Agenda(JsonObject jo){
        setCod_ven(jo.get("COD_VEN").getAsString());
        setCod_func(jo.get("COD_FUNC").getAsString());
        setCod_cli(jo.get("COD_CLI").getAsString());
        setData(ValidacaoUtils.converterStringEmDateSemHora(jo.get("DATA").getAsString()));
        setHora(jo.get("HORA").getAsString());
        setMeta(jo.get("META").getAsDouble());
        setCodigo(jo.get("CODIGO").getAsString());
        setMensagem(jo.get("OBS").getAsString());
        setTitulo(jo.get("DESCRICAO").getAsString());
        if (jo.has("EXCLUIDO")) setExcluido(jo.get("EXCLUIDO").getAsString());
        setSincronizado("S");
        setStatus("PENDENTE");
        if (jo.has("DATA_HORA_CADASTRO")) setData_hora_cadastro(ValidacaoUtils.converterStringEmDateComHora(jo.get("DATA_HORA_CADASTRO").getAsString()));
        if (jo.has("DATA_HORA_ALTERACAO")) setData_hora_alteracao(ValidacaoUtils.converterStringEmDateComHora(jo.get("DATA_HORA_ALTERACAO").getAsString()));
        if (jo.has("DATA_HORA_EXCLUSAO")) setData_hora_exclusao(ValidacaoUtils.converterStringEmDateComHora(jo.get("DATA_HORA_EXCLUSAO").getAsString()));
        if (jo.has("COD_FUNC_CADASTRO")) setCod_func_cadastro((jo.get("COD_FUNC_CADASTRO").getAsString()));
        if (jo.has("COD_FUNC_ALTERACAO")) setCod_func_alteracao(jo.get("COD_FUNC_ALTERACAO").getAsString());
        if (jo.has("COD_FUNC_EXCLUSAO")) setCod_func_exclusao(jo.get("COD_FUNC_EXCLUSAO").getAsString());


        if (getCodigo() != null && !getCodigo().isEmpty()){
            ArrayList<Agenda> ags = new DBAgenda().getAgenda(0,"","","","","","",getCodigo());
            if (ags.size()>0){
                setId(ags.get(0).getId());
            }
        }

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getStatus() {
        // Stores the PENDENTE default the first time a null status is read, so later reads and
        // toString see it too.
        if (this.status == null){
            this.status = "PENDENTE";
        }
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCod_cli() {
        return cod_cli;
    }

    public void setCod_cli(String cod_cli) {
        this.cod_cli = cod_cli;
    }

    /**
     * Lists only id, title, date, time, message, client code and status; the audit and sales
     * fields are left out.
     */
    @Override
    public String toString() {
        return "Agenda{" +
                "id=" + id +
                ", titulo='" + titulo + '\'' +
                ", data=" + data +
                ", hora='" + hora + '\'' +
                ", mensagem='" + mensagem + '\'' +
                ", cli='" + cod_cli + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public String getCod_ven() {
        return cod_ven;
    }

    public void setCod_ven(String cod_ven) {
        this.cod_ven = cod_ven;
    }

    public String getCod_func() {
        return cod_func;
    }

    public void setCod_func(String cod_func) {
        this.cod_func = cod_func;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public Double getMeta() {
        // Returns 0.0 for a null target without storing it, so the field itself stays null.
        if (this.meta == null){
            return 0.0;
        }
        return meta;
    }

    public void setMeta(Double meta) {
        this.meta = meta;
    }

    public Cliente getCliente() {
        // Loads the client on first read; if cod_cli is null nothing is loaded and every later
        // call tries again.
        if (this.cliente == null){
            carregaCliente();
        }
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Double getVendido() {
        // calculaVenda always leaves a non-null value, so the database query runs only once per
        // object unless setVendido(null) is called.
        if (vendido == null) {
            calculaVenda();
        }
        return vendido;
    }

    public void setVendido(Double vendido) {
        this.vendido = vendido;
    }

    /**
     * Resets the total to 0.0 first and queries DBVenda only when client code, seller code and
     * date are all present, e.g. cod_cli "12", cod_ven "3" and a date ask for that day's sales; a
     * null result from the query also leaves 0.0.
     */
    public void calculaVenda(){
        setVendido(0.0);
        if (getCod_cli() != null && !getCod_cli().isEmpty() && getCod_ven() != null && !getCod_ven().isEmpty() && getData() != null) {
            Double valor = new DBVenda().getVendasDia(getData(), getCod_ven(), getCod_cli());
            if (valor != null)
                setVendido(valor);
        }
    }

    public void carregaCliente(){
        // Only a null code skips the lookup; an empty code is still passed to
        // DBCliente.getCliente.
        if (this.cod_cli != null){
            setCliente(DBCliente.getCliente(cod_cli));
        }
    }

    public String getSincronizado() {
        return sincronizado;
    }

    public void setSincronizado(String sincronizado) {
        this.sincronizado = sincronizado;
    }

    public String getExcluido() {
        return excluido;
    }

    public void setExcluido(String excluido) {
        this.excluido = excluido;
    }

    public Date getData_hora_cadastro() {
        return data_hora_cadastro;
    }

    public void setData_hora_cadastro(Date data_hora_cadastro) {
        this.data_hora_cadastro = data_hora_cadastro;
    }

    public Date getData_hora_alteracao() {
        return data_hora_alteracao;
    }

    public void setData_hora_alteracao(Date data_hora_alteracao) {
        this.data_hora_alteracao = data_hora_alteracao;
    }

    public Date getData_hora_exclusao() {
        return data_hora_exclusao;
    }

    public void setData_hora_exclusao(Date data_hora_exclusao) {
        this.data_hora_exclusao = data_hora_exclusao;
    }

    public String getCod_func_cadastro() {
        return cod_func_cadastro;
    }

    public void setCod_func_cadastro(String cod_func_cadastro) {
        this.cod_func_cadastro = cod_func_cadastro;
    }

    public String getCod_func_alteracao() {
        return cod_func_alteracao;
    }

    public void setCod_func_alteracao(String cod_func_alteracao) {
        this.cod_func_alteracao = cod_func_alteracao;
    }

    public String getCod_func_exclusao() {
        return cod_func_exclusao;
    }

    public void setCod_func_exclusao(String cod_func_exclusao) {
        this.cod_func_exclusao = cod_func_exclusao;
    }

    public boolean canDelete() {
        // True when there is no code or it parses to zero, e.g. "0" or "000" give true and "15"
        // gives false; a non-empty code must be numeric, since Integer.parseInt throws
        // NumberFormatException otherwise.
        return getCodigo() == null || getCodigo().isEmpty() || Integer.parseInt(getCodigo()) == 0;
    }

    @Override
    public String getKey() {
        // Turns the local id into text, e.g. 7 becomes "7"; an entry never matched in DBAgenda has
        // key "0".
        return getId()+"";
    }

    @Override
    public String getValor() {
        return getMensagem();
    }

    public Boolean getVisitou() {
        return visitou;
    }

    public void setVisitou(Boolean visitou) {
        this.visitou = visitou;
    }
}
