/*
 * Handles the result of deleting one key's cached file. On success the entry is unretained, set
 * back to READY, and a deletion broadcast names the key and path. On failure only an error message
 * naming the path is broadcast.
 */
package com.mivorio.dev15409.app62527;

final class DeleteFileCallback implements DeleteCallback {
    final AudioCacheService service;
    final String key;
    final String filePath;

    DeleteFileCallback(AudioCacheService audioCacheService, String key, String filePath) {
        this.service = audioCacheService;
        this.key = key;
        this.filePath = filePath;
    }

    @Override
    public final void onDeleteFinished(boolean success) {
        if (success) {
            this.service.cache.setRetained(this.key, false);
            this.service.cache.setState(this.key, CacheStatus.READY);
            this.service.broadcastDeleted(this.key, this.filePath);
            return;
        }
        this.service.broadcastErrorMessage(this.key, "Unable to delete file: '" + this.filePath + "'");
    }
}
