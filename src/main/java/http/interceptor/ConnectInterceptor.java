package http.interceptor;

import ve.s_2;
import ve.u_2;
import ve.x_2;
import ve.z_2;

public final class ConnectInterceptor implements s_2 {
	public final u_2 client;

	public ConnectInterceptor(u_2 client) {
		this.client = client;
	}

	@Override
	public z_2 a(s_2.a_2 chain) {
		// The cast requires chain to be a ze.g_2; any other chain throws ClassCastException.
		ze.g_2 realChain = (ze.g_2) chain;
		x_2 request = realChain.e();
		g_2 streamAllocation = realChain.k();

		// Requests other than GET get the extensive health checks.
		boolean doExtensiveHealthChecks = !request.f().equals("GET");

		return realChain.j(request, streamAllocation,
				streamAllocation.i(client, chain, doExtensiveHealthChecks), streamAllocation.d());
	}
}
