/**
 * Simple name-value pair storage.
 */
public class NVPair {

    /**
     * Both fields are public and mutable, and either may be null.
     */
    public String name = null;

    public String value = null;

    /**
     * Initializer, requiring name and value as arguments
     * @param name the name
     * @param value the value
     */
    public NVPair(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

}
