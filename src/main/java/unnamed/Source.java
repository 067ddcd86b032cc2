package unnamed;

/**
 * Where the data of a request comes from, as RequestOptions.withSource takes it.
 */
public interface Source {
}
