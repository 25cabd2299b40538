// Stand-in for the eu.inloop LocalMessageManager library (not served): one in-process message (id, two ints, an object).
package eu.inloop.localmessagemanager;

public class LocalMessage {
    private final int id;
    private final int arg1;
    private final int arg2;
    private final Object object;

    LocalMessage(int id, int arg1, int arg2, Object object) {
        this.id = id;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.object = object;
    }

    public int getId() { return id; }

    public int getArg1() { return arg1; }

    public int getArg2() { return arg2; }

    public Object getObject() { return object; }
}
