package company.mb.raiffeisen.enties;

/**
 * One item of column a or b of a join exercise (see ColumnsRelObject): the same id and texto as an
 * option. Field names match the JSON keys.
 */
public class RelationateObject extends OptionsObject {

    public RelationateObject(int id, String texto) {
        super(id, texto);
    }
}
