// Stand-in for the Zendesk SDK (zendesk.*, not served; a cloud help desk): who the user is to
// support. Plain stand-in: nothing is sent anywhere.
package zendesk.core;

public interface Identity {
}
