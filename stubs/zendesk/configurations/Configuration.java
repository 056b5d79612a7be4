// Stand-in for the Zendesk SDK (zendesk.*, not served; a cloud help desk): settings handed from one
// support screen builder to another. Plain stand-in.
package zendesk.configurations;

public interface Configuration {
}
