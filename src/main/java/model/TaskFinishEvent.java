package model;

/**
 * Posted when a task is finished.
 */
public class TaskFinishEvent {
}
