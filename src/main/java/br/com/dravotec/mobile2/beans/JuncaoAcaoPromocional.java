package br.com.dravotec.mobile2.beans;

/**
 * One entry of the promotional actions list: either a volume action (DescontoVolume) or a
 * promotion (Promocao).
 */
public class JuncaoAcaoPromocional {

    private DescontoVolume bonificacaoVolume;
    private Promocao promocao;
    /**
     * Set by the list on the first automatically generated volume action it shows.
     */
    public boolean isPrimeiroGeradoAuto;

    public JuncaoAcaoPromocional(DescontoVolume bonificacaoVolume) {
        this.bonificacaoVolume = bonificacaoVolume;
    }

    public JuncaoAcaoPromocional(Promocao promocao) {
        this.promocao = promocao;
    }

    public boolean isBonificacaoVolume() {
        return bonificacaoVolume != null;
    }

    public DescontoVolume getBonificacaoVolume() {
        return bonificacaoVolume;
    }

    public Promocao getPromocao() {
        return promocao;
    }

    /**
     * The volume action's description, or the promotion header's OBS (the text the list shows).
     */
    public String getDescricao() {
        String descricao;
        if (isBonificacaoVolume()) {
            descricao = bonificacaoVolume.getDESCRICAO();
        } else {
            descricao = promocao.getPromocaoCAB() == null ? null : promocao.getPromocaoCAB().getOBS();
        }
        return descricao == null ? "" : descricao;
    }

    /**
     * Display group: volume actions first, then promotions, then the automatically generated
     * volume actions, which the list shows as a block of their own.
     */
    public Integer getOrdem() {
        if (!isBonificacaoVolume()) {
            return 1;
        }
        return "S".equals(bonificacaoVolume.getGERADO_AUTO()) ? 2 : 0;
    }
}
