package app.push5;

import java.util.List;

/**
 * Combines the connection, interval, journey and region abos into one list.
 */
@xf.e_2(c = "de.talnolor.data.push.PushDao$getAbosWithNonEmptyEvents$1", f = "PushDao.kt", l = {}, m = "invokeSuspend")
public final class NonEmptyAbosContinuation extends xf.i_2 implements cg.s_2 {
  public Object connectionAbos;
  public Object intervalAbos;
  public Object journeyAbos;
  public Object regionAbos;

  @Override
  public final Object h(Object result) {
    of.b_2.R(result);
    List connectionAbos = (List) this.connectionAbos;
    List intervalAbos = (List) this.intervalAbos;
    List journeyAbos = (List) this.journeyAbos;
    List regionAbos = (List) this.regionAbos;
    // The nesting fixes the order of the combined list: connection abos first, then interval,
    // journey and region abos.
    return uf.o_2.r0(uf.o_2.r0(uf.o_2.r0(connectionAbos, intervalAbos), journeyAbos), regionAbos);
  }

  @Override
  public final Object q(Object connectionAbos, Object intervalAbos, Object journeyAbos, Object regionAbos, Object continuation) {
    List connectionList = (List) connectionAbos;
    List intervalList = (List) intervalAbos;
    List journeyList = (List) journeyAbos;
    List regionList = (List) regionAbos;
    vf.d_2 completion = (vf.d_2) continuation;
    t7.b_2.g(connectionList, "connectionAbos");
    t7.b_2.g(intervalList, "intervalAbos");
    t7.b_2.g(journeyList, "journeyAbos");
    t7.b_2.g(regionList, "regionAbos");
    // Each call builds its own instance, so two calls never share the four list fields, which only
    // h reads.
    NonEmptyAbosContinuation lambda = new NonEmptyAbosContinuation(completion);
    lambda.connectionAbos = connectionList;
    lambda.intervalAbos = intervalList;
    lambda.journeyAbos = journeyList;
    lambda.regionAbos = regionList;
    return lambda.h(tf.s_2.a);
  }

  public NonEmptyAbosContinuation(vf.d_2 continuation) {
    super(5, continuation);
  }
}
