/*
 * Pairs an audio item with the id of its entry in the audio service queue, as an immutable value.
 * Two items are equal only when both the queue id and the audio item match, so the same item
 * queued twice stays distinct.
 */
package unnamed;

public final class AudioServiceQueueItem {
    public final long queueId;
    public final AudioItem audioItem;

    public AudioServiceQueueItem(AudioItem audioItem, long j) {
        this.queueId = j;
        this.audioItem = audioItem;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioServiceQueueItem)) {
            return false;
        }
        AudioServiceQueueItem audioServiceQueueItem = (AudioServiceQueueItem) obj;
        return this.queueId == audioServiceQueueItem.queueId && C80.h(this.audioItem, audioServiceQueueItem.audioItem);
    }

    @Override
    public final int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves. That result is
        // multiplied by 31 and the item's hash is added, so queueId 1 contributes 31.
        long j = this.queueId;
        return this.audioItem.hashCode() + (((int) (j ^ (j >>> 32))) * 31);
    }

    @Override
    public final String toString() {
        return "AudioServiceQueueItem(queueId=" + this.queueId + ", audioItem=" + this.audioItem + ')';
    }
}
