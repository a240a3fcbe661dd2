/*
 * Runs a fixed three-step pipeline: process calls parse, passes the resulting EventBus with the
 * same arguments to transform, then hands the result to emit.
 */
package unnamed;

public abstract class ExpressionResolver {
  
  
  protected static final void process(ExpressionResolver resolver, String[] arguments){
    EventBus context = resolver.parse(arguments);
    ParseResult result = resolver.transform(context, arguments);
    resolver.emit(result);
  }
  
  protected abstract EventBus parse(String[] arguments);
  
  protected abstract ParseResult transform(EventBus context, String[] arguments);
  
  protected abstract void emit(ParseResult result);
   
}
