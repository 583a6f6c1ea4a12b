package download.config.types;

public interface NetworkRequest2 {
}
