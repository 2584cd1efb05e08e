/*
 * Declares four operations: a priority, two job checks, and enqueueing a job with a group.
 */
package unnamed;

public interface Channel {
    int getPriority();

    boolean canHandle(Job job);

    boolean isAvailable(JobStatus jobStatus);

    void enqueue(Job job, long schedulerId, JobGroup group, boolean primaryFlag, boolean secondaryFlag);
}
