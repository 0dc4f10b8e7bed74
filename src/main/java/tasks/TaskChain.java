package tasks;

/**
 * Runs a source's tasks in order, stopping at the first task that reports it handled the work.
 */
public class TaskChain {

    public interface Task {
        /** Returns true when no later task should run. */
        boolean run();
    }

    public interface TaskSource {
        Task[] getTasks();
    }

    public static void start(TaskSource source) {
        for (Task task : source.getTasks()) {
            if (task.run()) {
                return;
            }
        }
    }
}
