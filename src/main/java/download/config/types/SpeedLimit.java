package download.config.types;

public interface SpeedLimit {
}
