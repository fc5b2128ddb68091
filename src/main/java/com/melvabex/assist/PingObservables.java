/*
 * Wraps a blocking reachability check of one host in an RxJava Observable. Nothing runs until
 * subscription, and each subscription resolves the host again and runs PingCommand again. The
 * result is emitted once and then completion follows; a resolution or I/O failure, or an
 * interruption, ends the stream with onError.
 */
package com.melvabex.assist;

import java.io.IOException;
import java.net.InetAddress;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

@SuppressWarnings("unused")
public final class PingObservables {


  /**
   * 针对host发起请求
   *
   * @param host      可能为ipv4、ipv6、hostname
   * @param timeOutMs 发起请求的超时时间
   * @return result包装
   */
  public static Observable<PingResult> ping(final String host, final int timeOutMs) {
    // LATEST backpressure keeps only the newest value when the subscriber falls behind, which
    // matters little for a single emission.
    return Observable.create(new Action1<Emitter<PingResult>>() {
      @Override
      public void call(Emitter<PingResult> emitter) {
        try {
          // A literal IPv4 or IPv6 address is parsed without a lookup, while a hostname needs DNS;
          // an unresolvable name throws UnknownHostException, an IOException, so it reaches
          // onError.
          InetAddress address = InetAddress.getByName(host);
          PingResult result = PingCommand.execute(address, timeOutMs);
          emitter.onNext(result);
          emitter.onCompleted();
        } catch (IOException exception) {
          emitter.onError(exception);
        } catch (InterruptedException exception) {
          emitter.onError(exception);
        }
      }
    }, Emitter.BackpressureMode.LATEST);
  }

  /**
   * Ignores the upstream item, so it can sit in a flatMap and start a fresh ping for each item
   * that arrives.
   */
  public static Func1<Object, Observable<PingResult>> pingFunction(final String host, final int timeOutMs) {
    return new Func1<Object, Observable<PingResult>>() {
      @Override
      public Observable<PingResult> call(Object o) {
        return ping(host, timeOutMs);
      }
    };
  }
}
