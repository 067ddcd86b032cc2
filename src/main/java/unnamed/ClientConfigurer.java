package unnamed;

public interface ClientConfigurer {
    void configure(NetClient.Builder builder);
}
