/*
 * Holds whatever the provider yields, or a new b_2 when it yields null.
 */
package a2;

public class a_2 implements Z1.a_2 {
    private final Z1.a_2 a;

    public a_2(q2.b_2 provider) {
        Z1.a_2 instance = (Z1.a_2) provider.get();
        this.a = instance == null ? new b_2() : instance;
    }
}
