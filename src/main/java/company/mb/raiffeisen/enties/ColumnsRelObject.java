/*
 * Holds two RelationateObject lists, a and b, that form the content of a relation exercise reply;
 * the constructor and setters store the given lists directly, and either may be null.
 */
package company.mb.raiffeisen.enties;

import java.util.List;

public class ColumnsRelObject {

    // Field names match the JSON keys of the response
    List<RelationateObject> a;
    List<RelationateObject> b;

    public ColumnsRelObject(List<RelationateObject> aColumn, List<RelationateObject> bColumn) {
        this.a = aColumn;
        this.b = bColumn;
    }

    public List<RelationateObject> getA() {
        return a;
    }

    public void setA(List<RelationateObject> aColumn) {
        this.a = aColumn;
    }

    public List<RelationateObject> getB() {
        return b;
    }

    public void setB(List<RelationateObject> bColumn) {
        this.b = bColumn;
    }
}
