/*
 * Stand-in for the kotlinx.coroutines child handle (R8-renamed into app.draw): links a job to its
 * parent job, which j() returns.
 */
package app.draw;

public final class h_2 implements g {
    public final s0_2 job;

    public h_2(s0_2 job) {
        this.job = job;
    }

    public s0_2 j() {
        return job;
    }
}
