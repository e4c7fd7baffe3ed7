// Stand-in for the Header interface of ch.boye:httpclientandroidlib (repackaged Apache
// HttpClient), which no registry serves here. Only the value is read.
package ch.boye.httpclientandroidlib;

public interface Header {

	String getValue();
}
