package download.config.types;

public interface HeaderProvider {
}
