/*
 * Single shared State instance for before anything is loaded.
 */
package datastore;

final class InitialState extends State {
    public static final InitialState INSTANCE = new InitialState();

    private InitialState() {
        super(null);
    }
}
