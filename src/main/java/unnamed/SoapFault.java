package unnamed;

import java.io.IOException;

/**
 * A SOAP Fault reply. The message is the fault's faultstring.
 */
public final class SoapFault extends IOException {
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
