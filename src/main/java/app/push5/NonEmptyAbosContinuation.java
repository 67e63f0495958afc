/*
 * Joins four lists of abos into one list in the order connection, interval, journey, region, as a
 * five-argument suspend lambda. invoke checks the four lists for null, stores them in a fresh
 * instance and runs invokeSuspend at once, which reads the fields back and concatenates them.
 * Because invokeSuspend has no suspension point, the joined list is returned directly.
 */
package app.push5;

import java.util.List;

/**
 * Combines the connection, interval, journey and region abos into one list.
 */
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "de.talnolor.data.push.PushDao$getAbosWithNonEmptyEvents$1", f = "PushDao.kt", l = {}, m = "invokeSuspend")
public final class NonEmptyAbosContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function5<Object, Object, Object, Object, Object, Object> {
  // These four fields are written only by invoke just before invokeSuspend reads them; they are
  // typed as Object because the lambda parameters are untyped.
  public Object connectionAbos;
  public Object intervalAbos;
  public Object journeyAbos;
  public Object regionAbos;

  @Override
  public final Object invokeSuspend(Object result) {
    // Rethrows if the passed result carries a failure; invoke always passes Unit, so here it
    // passes through.
    kotlin.ResultKt.throwOnFailure(result);
    List connectionAbos = (List) this.connectionAbos;
    List intervalAbos = (List) this.intervalAbos;
    List journeyAbos = (List) this.journeyAbos;
    List regionAbos = (List) this.regionAbos;
    // Each plus returns a new list and leaves its inputs unchanged; lists of sizes 2, 0, 1 and 3
    // give one list of 6 with the connection abos first.
    return kotlin.collections.CollectionsKt.plus(kotlin.collections.CollectionsKt.plus(kotlin.collections.CollectionsKt.plus(connectionAbos, intervalAbos), journeyAbos), regionAbos);
  }

  @Override
  public final Object invoke(Object connectionAbos, Object intervalAbos, Object journeyAbos, Object regionAbos, Object continuation) {
    List connectionList = (List) connectionAbos;
    List intervalList = (List) intervalAbos;
    List journeyList = (List) journeyAbos;
    List regionList = (List) regionAbos;
    kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) continuation;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connectionList, "connectionAbos");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intervalList, "intervalAbos");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(journeyList, "journeyAbos");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(regionList, "regionAbos");
    // Each call builds its own instance, so two calls never share the four list fields, which only
    // invokeSuspend reads.
    NonEmptyAbosContinuation lambda = new NonEmptyAbosContinuation(completion);
    lambda.connectionAbos = connectionList;
    lambda.intervalAbos = intervalList;
    lambda.journeyAbos = journeyList;
    lambda.regionAbos = regionList;
    return lambda.invokeSuspend(kotlin.Unit.INSTANCE);
  }

  public NonEmptyAbosContinuation(kotlin.coroutines.Continuation continuation) {
    // The arity 5 counts the four lists plus the continuation.
    super(5, continuation);
  }
}
