/*
 * An immutable pair of toggle strings with no setters, so a changed toggle needs a new Getter.
 */
package talvotia.photocallerid;

/**
 * One row of the customize table: the incoming and outgoing toggle flags, "true" or "false".
 */
public class Getter {

    private String incoming;
    private String outgoing;

    public Getter(String incoming, String outgoing) {
        this.incoming = incoming;
        this.outgoing = outgoing;
    }

    public String getIncoming() {
        return incoming;
    }

    public String getOutgoing() {
        return outgoing;
    }
}
