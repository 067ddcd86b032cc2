/*
 * Abstract request settings exposing a width and height, with variants bound to a Source.
 */
package unnamed;

public abstract class RequestOptions {
    public abstract int getHeight();

    public abstract int getWidth();

    public abstract RequestOptions withSource(Source source);

    public abstract RequestOptions withSourceId(Source source, String id);
}
