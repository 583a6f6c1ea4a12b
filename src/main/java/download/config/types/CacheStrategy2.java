package download.config.types;

public interface CacheStrategy2 {
}
