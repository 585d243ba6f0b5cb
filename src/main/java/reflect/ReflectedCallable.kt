package reflect

interface ReflectedCallable
