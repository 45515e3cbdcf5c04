/*
 * An Okta-specific connector type with no behavior beyond BaseHttpConnector.
 */
package com.dorvedor.mon.data.net.okta.api

import com.dorvedor.mon.data.net.http.BaseHttpConnector

class OktaConnectorTask : BaseHttpConnector()
