package model;

/**
 * The request struct of the group history call.
 */
public class GroupHistoryRequest {
}
