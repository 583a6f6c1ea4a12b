package download.config.types;

public interface RetryPolicy {
}
