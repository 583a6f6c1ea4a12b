package download.config.types;

public interface ChunkStrategy {
}
