/*
 * Dispatches incoming RMI calls to a ProfilingServiceImpl on the server using the skeleton
 * protocol. A call arrives either with an operation number, which must come with the interface
 * hash, or with a negative number and a method hash that is mapped to an operation number. The
 * chosen case reads any arguments from the call's input stream and releases it. It then invokes
 * the matching service method and writes the result to the call's result stream. getOperations
 * exposes the six operation signatures in the order the numbers refer to.
 */
package jet.server.profiling;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.SkeletonMismatchException;

public final class ProfilingServiceImpl_Skel implements java.rmi.server.Skeleton
{
  /**
   * The index in this array is the operation number used by dispatch, so the order must match the
   * switch cases.
   */
  private final static java.rmi.server.Operation[] operations = {
      new java.rmi.server.Operation("java.lang.String getCategories()[]"),
      new java.rmi.server.Operation(
          "jet.server.profiling.PerformanceCounter getPerformanceCounter(java.lang.String, java.lang.String)"),
      new java.rmi.server.Operation(
          "jet.server.profiling.PerformanceCounter getPerformanceCounters(java.lang.String)[]"),
      new java.rmi.server.Operation("java.lang.String getProfileNames()[]"),
      new java.rmi.server.Operation("java.util.Properties getProfilingCounterValue()"),
      new java.rmi.server.Operation(
          "java.lang.String runReport(java.lang.String, java.util.Properties)") };

  /**
   * Callers that send an operation number must send this hash; any other value is rejected with
   * SkeletonMismatchException.
   */
  private final static long interfaceHash = 3933605648542515146L;

  @Override
  public void dispatch( Remote obj, RemoteCall call, int opnum, long hash )
      throws Exception
  {
    // A negative opnum means the caller named the method by its hash. Each known hash selects one
    // operation number, for example the first selects 0, getCategories, and an unknown hash fails
    // as UnmarshalException.
    if ( opnum < 0 )
    {
      if ( hash == -1768956202956502859L )
      {
        opnum = 0;
      }
      else if ( hash == 179028447781710095L )
      {
        opnum = 1;
      }
      else if ( hash == 5418116663269886728L )
      {
        opnum = 2;
      }
      else if ( hash == 694241848376011598L )
      {
        opnum = 3;
      }
      else if ( hash == 386735413915275101L )
      {
        opnum = 4;
      }
      else if ( hash == 6569586227289875993L )
      {
        opnum = 5;
      }
      else
      {
        throw new UnmarshalException( "invalid method hash" );
      }
    }
    else
    {
      if ( hash != interfaceHash )
        throw new SkeletonMismatchException( "interface hash mismatch" );
    }
    // A Remote of any other class would raise ClassCastException here.
    ProfilingServiceImpl server = (ProfilingServiceImpl) obj;
    switch ( opnum )
    {
      case 0:
      {
        // There are no arguments to read, so the input stream is released before the service
        // method runs.
        call.releaseInputStream();
        String[] result = server.getCategories();
        try
        {
          // Passing true marks a normal return; exceptions thrown by the service method propagate
          // out of dispatch instead.
          java.io.ObjectOutput out = call.getResultStream( true );
          out.writeObject( result );
        }
        catch ( java.io.IOException e )
        {
          throw new MarshalException( "error marshalling return", e );
        }
        break;
      }
      case 1:
      {
        String $param_String_1;
        String $param_String_2;
        // Arguments are read in declaration order. The finally block releases the input stream
        // before the service method runs, whether or not reading succeeds.
        try
        {
          java.io.ObjectInput in = call.getInputStream();
          $param_String_1 = (String) in.readObject();
          $param_String_2 = (String) in.readObject();
        }
        catch ( java.io.IOException e )
        {
          throw new UnmarshalException( "error unmarshalling arguments", e );
        }
        catch ( java.lang.ClassNotFoundException e )
        {
          throw new UnmarshalException( "error unmarshalling arguments", e );
        }
        finally
        {
          call.releaseInputStream();
        }
        // Null is written back when the category or counter does not exist.
        PerformanceCounter result = server.getPerformanceCounter(
            $param_String_1, $param_String_2 );
        try
        {
          java.io.ObjectOutput out = call.getResultStream( true );
          out.writeObject( result );
        }
        catch ( java.io.IOException e )
        {
          throw new MarshalException( "error marshalling return", e );
        }
        break;
      }
      case 2:
      {
        String $param_String_1;
        try
        {
          java.io.ObjectInput in = call.getInputStream();
          $param_String_1 = (String) in.readObject();
        }
        catch ( java.io.IOException e )
        {
          throw new UnmarshalException( "error unmarshalling arguments", e );
        }
        catch ( java.lang.ClassNotFoundException e )
        {
          throw new UnmarshalException( "error unmarshalling arguments", e );
        }
        finally
        {
          call.releaseInputStream();
        }
        // An unknown category comes back as an empty array.
        PerformanceCounter[] result = server
            .getPerformanceCounters( $param_String_1 );
        try
        {
          java.io.ObjectOutput out = call.getResultStream( true );
          out.writeObject( result );
        }
        catch ( java.io.IOException e )
        {
          throw new MarshalException( "error marshalling return", e );
        }
        break;
      }
      case 3:
      {
        call.releaseInputStream();
        String[] result = server.getProfileNames();
        try
        {
          call.getResultStream( true ).writeObject( result );
        }
        catch ( java.io.IOException e )
        {
          throw new MarshalException( "error marshalling return", e );
        }
        break;
      }
      case 4:
      {
        call.releaseInputStream();
        // Returns empty properties rather than throwing when the totals can't be read.
        java.util.Properties result = server.getProfilingCounterValue();
        try
        {
          call.getResultStream( true ).writeObject( result );
        }
        catch ( java.io.IOException e )
        {
          throw new MarshalException( "error marshalling return", e );
        }
        break;
      }
      case 5:
      {
        String $param_String_1;
        java.util.Properties $param_Properties_2;
        // The Properties argument is a deserialized copy, so the settings runReport adds to it,
        // including the connection, stay on the server.
        try
        {
          java.io.ObjectInput in = call.getInputStream();
          $param_String_1 = (String) in.readObject();
          $param_Properties_2 = (java.util.Properties) in.readObject();
        }
        catch ( java.io.IOException e )
        {
          throw new UnmarshalException( "error unmarshalling arguments", e );
        }
        catch ( java.lang.ClassNotFoundException e )
        {
          throw new UnmarshalException( "error unmarshalling arguments", e );
        }
        finally
        {
          call.releaseInputStream();
        }
        String result = server
            .runReport( $param_String_1, $param_Properties_2 );
        try
        {
          call.getResultStream( true ).writeObject( result );
        }
        catch ( java.io.IOException e )
        {
          throw new MarshalException( "error marshalling return", e );
        }
        break;
      }
      default:
        // Operation numbers outside 0 to 5 are rejected.
        throw new UnmarshalException( "invalid method number" );
    }
  }

  @Override
  public Operation[] getOperations()
  {
    // A copy is returned so that callers can't change the shared array.
    return (java.rmi.server.Operation[]) operations.clone();
  }
}
