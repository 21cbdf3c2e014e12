/*
 * Each call yields an int context handle; ScannerRegionStore creates it through initThreadContext.
 */
package app.scan2;

/**
 * Takes an engine context for a screen's document work.
 */
public interface GetEngineContextUseCase {
    int getContext();
}
